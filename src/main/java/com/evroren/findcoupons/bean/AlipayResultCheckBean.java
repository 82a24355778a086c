/*
 * Holds an Alipay payment check result, made of a trade number and a payment state, both kept as
 * raw strings.
 */
package com.evroren.findcoupons.bean;

import com.google.gson.annotations.SerializedName;

public class AlipayResultCheckBean {
    /**
     * Gson maps the JSON keys out_trade_no and pay_state onto these camel-case fields.
     */
    @SerializedName("out_trade_no")
    private String outTradeNo;
    @SerializedName("pay_state")
    private String payState;

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getPayState() {
        return payState;
    }
}
