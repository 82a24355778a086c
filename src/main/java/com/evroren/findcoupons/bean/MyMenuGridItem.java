/*
 * Pairs a menu title with its icon; MyMenuAdapter shows the pair in one grid cell.
 */
package com.evroren.findcoupons.bean;

/**
 * One cell of the 赚钱 menu grid: a title and a drawable resource id.
 */
public class MyMenuGridItem {

    private String title;
    /**
     * A drawable resource id, passed as is to ImageView.setImageResource.
     */
    private int icon;

    public MyMenuGridItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
