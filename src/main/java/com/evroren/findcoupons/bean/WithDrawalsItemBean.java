/*
 * Carries one withdrawal's time, amount, state and optional extra through plain getters and
 * setters; the state number says where the withdrawal stands and extra explains a failure.
 */
package com.evroren.findcoupons.bean;

/**
 * One withdrawal. state 0 pending review, 1 awaiting payment, 2 paid, 3 rejected,
 * 4 payment failed; create_time is in seconds. extra may be null; its message gives the
 * reason for states 3 and 4.
 */
public class WithDrawalsItemBean {

    private long create_time;
    private double amount;
    private int state;
    /**
     * Null when absent, so check it before calling getMessage, even for states 3 and 4.
     */
    private Extra extra;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Static, so it can be created without an enclosing WithDrawalsItemBean.
     */
    public static class Extra {

        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
