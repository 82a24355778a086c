package com.evroren.findcoupons.bean;

/**
 * One upload id of a QiniuUploadIdsBean. Nothing reads its fields yet.
 */
public class QiniuUploadIdItemBean {
}
