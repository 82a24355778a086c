package com.evroren.findcoupons.bean;

/**
 * One upload token of a QiniuTokens set. Nothing reads its fields yet.
 */
public class QiniuTokenItem {
}
