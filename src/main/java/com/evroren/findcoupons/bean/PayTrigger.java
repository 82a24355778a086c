/*
 * Records a pay trigger as an integer mode, a double value and a time, and derives its entity id
 * from all three.
 */
package com.evroren.findcoupons.bean;

import com.evroren.framework.model.BaseEntity;

import java.util.Date;

public class PayTrigger extends BaseEntity {
    private int mode;
    private double value;
    private Date time;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }

    @Override
    public String getEntityUuid() {
        // Joins the three with single spaces, so mode 2 and value 9.9 give 2, then 9.9, then the
        // Date text; a null time throws here.
        return mode + " " + value + " " + time.toString();
    }
}
