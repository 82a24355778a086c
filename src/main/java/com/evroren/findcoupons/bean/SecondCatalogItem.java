/*
 * Holds the name and picture address of one second-layer category through plain getters and
 * setters; neither value is checked, and both start null.
 */
package com.evroren.findcoupons.bean;

/**
 * One second-layer category of a top category.
 */
public class SecondCatalogItem {

    private String name;
    private String pict_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }
}
