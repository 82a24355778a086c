/*
 * Carries five income figures as doubles through plain getters and setters; a field never set
 * reads 0.0.
 */
package com.evroren.findcoupons.bean;

/**
 * Income statistics of the logged-in user, in yuan.
 */
public class StatisticsItem {

    /**
     * Doubles carry binary rounding, so a value such as 0.1 + 0.2 reads 0.30000000000000004;
     * format to two places for display rather than comparing exactly.
     */
    private double today_income;
    private double this_month_income;
    private double this_month_member_income;
    private double this_month_deal_income;
    /**
     * Kept apart from UserInfoBean's balance; nothing here keeps the two in step.
     */
    private double balance;

    public double getToday_income() {
        return today_income;
    }

    public void setToday_income(double today_income) {
        this.today_income = today_income;
    }

    public double getThis_month_income() {
        return this_month_income;
    }

    public void setThis_month_income(double this_month_income) {
        this.this_month_income = this_month_income;
    }

    public double getThis_month_member_income() {
        return this_month_member_income;
    }

    public void setThis_month_member_income(double this_month_member_income) {
        this.this_month_member_income = this_month_member_income;
    }

    public double getThis_month_deal_income() {
        return this_month_deal_income;
    }

    public void setThis_month_deal_income(double this_month_deal_income) {
        this.this_month_deal_income = this_month_deal_income;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
