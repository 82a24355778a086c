package com.evroren.findcoupons.bean;

/**
 * One entry of a QRList. Nothing reads its fields yet.
 */
public class QRItem {
}
