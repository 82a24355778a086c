/*
 * Holds a list of Qiniu request items and uses that list's string form as its entity id.
 */
package com.evroren.findcoupons.bean;

import com.evroren.framework.model.BaseEntity;

import java.util.List;

public class QiniuRequest extends BaseEntity {

    private List<QiniuRequestItem> list;

    public List<QiniuRequestItem> getList() {
        return list;
    }

    public void setList(List<QiniuRequestItem> list) {
        this.list = list;
    }

    @Override
    public String getEntityUuid() {
        // Throws if list was never set.
        return list.toString();
    }
}
