/*
 * Carries a share's title and description with an int serial the caller sets. Unset strings stay
 * null and the serial starts at 0, so an unset serial can't be told from 0.
 */
package com.evroren.findcoupons.bean;

/**
 * Share title and description entered in the share dialog, with the caller's serial.
 */
public class ShareParaBean {

    private String title;
    private String desc;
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

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
