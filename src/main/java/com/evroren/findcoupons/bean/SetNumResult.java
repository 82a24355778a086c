/*
 * Pairs an id with a number; the no-argument constructor leaves both at zero.
 */
package com.evroren.findcoupons.bean;

public class SetNumResult {
    public int id;
    public int number;

    public SetNumResult() {
        super();
    }

    public SetNumResult(int id, int number) {
        super();
        this.id = id;
        this.number = number;
    }

}
