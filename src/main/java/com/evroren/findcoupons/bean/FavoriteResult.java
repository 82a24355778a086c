/*
 * Holds the single collected flag of a reply; it is false until set.
 */
package com.evroren.findcoupons.bean;

/**
 * Whether a good is in the user's favourites.
 */
public class FavoriteResult {

    private boolean collected;

    public boolean getCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
