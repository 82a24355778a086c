/*
 * Public fields for a result's title and content, a menu flag, and whether to reset the menu.
 */
package com.evroren.findcoupons.bean;

public class ResultDesc {

    public String content;
    public String title;
    public int menuFlag;
    public boolean ifResetMenu;


}
