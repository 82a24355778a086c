/*
 * Carries what the group share dialog collects (the title, description, WeChat name, message and
 * groups to leave out) together with an int serial the caller sets. Nothing is checked, so unset
 * strings stay null.
 */
package com.evroren.findcoupons.bean;

/**
 * Group share parameters entered in the group share dialog, with the caller's
 * serial.
 */
public class ShareGroupsParaBean {

    private String title;
    private String desc;
    private String wechatName;
    private String message;
    /**
     * A single string, not a list; no format is parsed or checked here.
     */
    private String exceptGroups;
    /**
     * Starts at 0, so a bean whose serial was never set reads the same as one set to 0.
     */
    private int serial;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExceptGroups() {
        return exceptGroups;
    }

    public void setExceptGroups(String exceptGroups) {
        this.exceptGroups = exceptGroups;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
