/*
 * Holds the two visibility switches, both false until set. It is saved by wrapping it in a
 * PrivacySetBean with the identifier "privacy".
 */
package com.evroren.findcoupons.bean;

/**
 * The "privacy" setting: whether the mobile and the WeChat id are shown.
 */
public class PrivacyBean {

    private boolean mobile;
    private boolean weixin;

    public boolean getMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean getWeixin() {
        return weixin;
    }

    public void setWeixin(boolean weixin) {
        this.weixin = weixin;
    }
}
