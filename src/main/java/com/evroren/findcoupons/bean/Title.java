/*
 * Serializable holder for one top-title string, which is set only through the constructor.
 */
package com.evroren.findcoupons.bean;

import java.io.Serializable;

public class Title implements Serializable {

    public String topTitle;
    public Title(String topTitle){
        this.topTitle = topTitle;
    }

}
