/*
 * Holds a deadline string and a list of Qiniu token items. The deadline alone serves as the entity
 * id, so two token sets with the same deadline share an id.
 */
package com.evroren.findcoupons.bean;

import com.evroren.framework.model.BaseEntity;

import java.util.List;

public class QiniuTokens  extends BaseEntity {

    private String deadline;

    private List<QiniuTokenItem> list;

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public List<QiniuTokenItem> getList() {
        return list;
    }

    public void setList(List<QiniuTokenItem> list) {
        this.list = list;
    }

    @Override
    public String getEntityUuid() {
        return deadline;
    }
}
