/*
 * Holds one customer order read from the server: title, payment, two estimates, state and times.
 * It also has an optional Info with the shop name and picture.
 */
package com.evroren.findcoupons.bean;

/**
 * One order of the user's customers. state 1 invalid, 2 paid, 3 settled; times are in
 * seconds and settle_time is 0 until settled. info may be null. estimate_effect and
 * estimate_income are the order's two estimates: its effect estimate and the user's
 * estimated income.
 */
public class MyOrderItem {

    private String title;
    /**
     * Readers must check for null before reaching shop_title or pict_url.
     */
    private Info info;
    /**
     * payment and both estimates are doubles; for display, the adapters format amounts with a
     * pattern such as ￥0.00, which turns 12.5 into ￥12.50.
     */
    private double payment;
    private double estimate_effect;
    private double estimate_income;
    /**
     * The int default 0 is none of the listed states, so an order read without a state matches
     * none of them.
     */
    private int state;
    private long create_time;
    /**
     * A value of 0 means not yet settled; a non-zero value is seconds and needs times 1000 for a
     * Date, as with create_time.
     */
    private long settle_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getEstimate_effect() {
        return estimate_effect;
    }

    public void setEstimate_effect(double estimate_effect) {
        this.estimate_effect = estimate_effect;
    }

    public double getEstimate_income() {
        return estimate_income;
    }

    public void setEstimate_income(double estimate_income) {
        this.estimate_income = estimate_income;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getSettle_time() {
        return settle_time;
    }

    public void setSettle_time(long settle_time) {
        this.settle_time = settle_time;
    }

    /**
     * Holds the shop name and picture URL shown with an order.
     */
    public static class Info {

        private String shop_title;
        private String pict_url;

        public String getShop_title() {
            return shop_title;
        }

        public void setShop_title(String shop_title) {
            this.shop_title = shop_title;
        }

        public String getPict_url() {
            return pict_url;
        }

        public void setPict_url(String pict_url) {
            this.pict_url = pict_url;
        }
    }
}
