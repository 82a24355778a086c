package com.evroren.findcoupons.bean;

/**
 * One entry of a QiniuResult. Nothing reads its fields yet.
 */
public class QiniuResultItem {
}
