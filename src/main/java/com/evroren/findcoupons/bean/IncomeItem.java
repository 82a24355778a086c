/*
 * Holds one income or bill line from the server plus one flag kept only by the client.
 */
package com.evroren.findcoupons.bean;

/**
 * One income or bill entry. type 1 order commission, 2 promotion commission, 4-6
 * withdrawal; flag is "+" or "-"; times are in seconds. view_expand is the row's expanded
 * state on the client and is false as read.
 */
public class IncomeItem {

    private int type;
    private String title;
    private String text;
    /**
     * flag and amount come separately, so a signed display must join them: "-" and 50.0 stand for
     * minus 50.
     */
    private String flag;
    private double amount;
    /**
     * Both times are seconds, so a Date needs them times 1000, as MessageListAdapter does.
     */
    private long create_time;
    private long update_time;
    /**
     * Starts false for every item read; setting it changes only this object, so a list read again
     * from the server starts collapsed.
     */
    private boolean view_expand;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public boolean getView_expand() {
        return view_expand;
    }

    public void setView_expand(boolean view_expand) {
        this.view_expand = view_expand;
    }
}
