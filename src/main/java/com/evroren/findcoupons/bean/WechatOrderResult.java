/*
 * Carries the fields a WeChat pay request needs for one member order, all as strings, plus
 * out_trade_no for the order itself; values are held as given, with no checking.
 */
package com.evroren.findcoupons.bean;

/**
 * WeChat pay parameters for one member order, plus its trade number.
 */
public class WechatOrderResult {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A string rather than a number, so it is passed on exactly as received.
     */
    private String timestamp;
    /**
     * A field can't be named package, which is a Java keyword.
     */
    private String pack;
    /**
     * Held as given; nothing here computes or checks the signature.
     */
    private String sign;
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
