/*
 * Holds one membership plan read from the server, plus a selected flag that the client sets.
 */
package com.evroren.findcoupons.bean;

/**
 * One membership plan. member_plan_id orders it; selected is the client's choice
 * mark and is false as read.
 */
public class MemberGoodItem {

    private String member_plan_id;
    private String title;
    private double price;
    /**
     * MemberGoodListAdapter marks a row from this flag. Nothing here clears the other plans'
     * flags, so choosing a plan means unsetting the previous one too.
     */
    private boolean selected;

    public String getMember_plan_id() {
        return member_plan_id;
    }

    public void setMember_plan_id(String member_plan_id) {
        this.member_plan_id = member_plan_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
