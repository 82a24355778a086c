package com.evroren.findcoupons.bean;

/**
 * An entry of the demo list. The demo list loads no data.
 */
public class DemoItem {
}
