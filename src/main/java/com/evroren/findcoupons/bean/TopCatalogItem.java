/*
 * Holds one category name, set at construction and changeable later through setName; nothing else
 * identifies the category.
 */
package com.evroren.findcoupons.bean;

/**
 * One top-level category, known by its name alone.
 */
public class TopCatalogItem {

    private String name;

    public TopCatalogItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
