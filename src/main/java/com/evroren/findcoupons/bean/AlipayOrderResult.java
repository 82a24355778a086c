/*
 * Carries an Alipay order's order string and out_trade_no through plain setters and getters that
 * do no checking or conversion.
 */
package com.evroren.findcoupons.bean;

public class AlipayOrderResult {
    private String orderStr;
    private String out_trade_no;

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public String getOrderStr() {

        return orderStr;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
