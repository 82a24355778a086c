/*
 * Wraps a single deal_id string, read and written through plain accessors.
 */
package com.evroren.findcoupons.bean;

public class OrderResult {

    private String deal_id;

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

}
