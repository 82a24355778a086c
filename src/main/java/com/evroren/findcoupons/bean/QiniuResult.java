/*
 * Holds a list of Qiniu result items and uses that list's string form as its entity id.
 */
package com.evroren.findcoupons.bean;

import com.evroren.framework.model.BaseEntity;

import java.util.List;

public class QiniuResult  extends BaseEntity {

    private List<QiniuResultItem> list;

    public List<QiniuResultItem> getList() {
        return list;
    }

    public void setList(List<QiniuResultItem> list) {
        this.list = list;
    }

    @Override
    public String getEntityUuid() {
        // The list must be set first, or this throws.
        return list.toString();
    }
}
