package com.evroren.findcoupons.bean;

/**
 * One entry of a QiniuRequest. Nothing reads its fields yet.
 */
public class QiniuRequestItem {
}
