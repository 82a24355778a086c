package com.evroren.findcoupons.bean;

/**
 * An entry of the /user/good/list reply. Nothing reads its fields yet.
 */
public class GoodBean {
}
