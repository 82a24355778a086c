package com.evroren.findcoupons.bean;

/**
 * An entry of the /user/deal/list reply read through getOrders. Nothing reads its fields yet.
 */
public class OrderBean {
}
