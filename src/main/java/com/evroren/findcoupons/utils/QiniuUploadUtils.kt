package com.evroren.findcoupons.utils

/**
 * Helper for uploading pictures to Qiniu. ProfileEditActivity keeps one; no upload is started
 * from the app yet.
 */
class QiniuUploadUtils
