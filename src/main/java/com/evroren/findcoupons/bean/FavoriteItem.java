/*
 * Wraps one favourite's GoodItem under extra; FavoriteListAdapter reads the title, price and
 * picture through it.
 */
package com.evroren.findcoupons.bean;

/**
 * One favourite. extra holds the good itself.
 */
public class FavoriteItem {

    private GoodItem extra;

    public GoodItem getExtra() {
        return extra;
    }

    public void setExtra(GoodItem extra) {
        this.extra = extra;
    }
}
