/*
 * Wraps a list of QRItem under the qrlist field, which stays null until set.
 */
package com.evroren.findcoupons.bean;

import java.util.List;

public class QRList {
    private List<QRItem> qrlist;

    public List<QRItem> getQrlist() {
        return qrlist;
    }

    public void setQrlist(List<QRItem> qrlist) {
        this.qrlist = qrlist;
    }
}
