/*
 * Wraps every server reply. errno says whether the call worked, errmsg explains a failure and data
 * carries the payload typed by T.
 */
package com.evroren.findcoupons.bean;

/**
 * Server reply envelope. errno 0 means success and data holds the payload;
 * any other errno comes with errmsg.
 */
public class HttpResult<T> {

    private int errno;
    private String errmsg;
    /**
     * T is chosen by the caller, for example a ListWrapper of some bean for a page of a list.
     */
    private T data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
