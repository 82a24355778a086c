/*
 * Wraps one string as a BaseEntity whose id is that string.
 */
package com.evroren.findcoupons.bean;

import com.evroren.framework.model.BaseEntity;

/**
 * A single string that is also its own entity id.
 */
public class SimpleStringBean extends BaseEntity {

    private String string;

    public SimpleStringBean(String string) {
        this.string = string;
        // The id is copied only here: setString later changes the string but leaves entityUuid at
        // the constructor's value.
        this.entityUuid = string;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    @Override
    public String getEntityUuid() {
        return entityUuid;
    }
}
