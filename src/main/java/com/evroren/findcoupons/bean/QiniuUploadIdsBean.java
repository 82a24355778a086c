/*
 * Holds a deadline string and a list of Qiniu upload-id items through plain accessors. Unlike the
 * token holder, it defines no entity id.
 */
package com.evroren.findcoupons.bean;

import java.util.List;

public class QiniuUploadIdsBean {

    private String deadline;
    private List<QiniuUploadIdItemBean> list;

    public void setList(List<QiniuUploadIdItemBean> list) {
        this.list = list;
    }

    public List<QiniuUploadIdItemBean> getList() {
        return list;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDeadline() {
        return deadline;
    }

}
