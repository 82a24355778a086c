/*
 * Asks for the external-storage write permission and, once it is granted, opens the Umeng share
 * panel for an image file; on denial it shows a toast instead. shareImage subscribes to
 * RxPermissions, and handlePermission then either calls doImageShare or shows the message. The
 * panel is therefore built only after the permission result arrives.
 */
package com.evroren.findcoupons.rx

import android.Manifest
import android.app.Activity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

val TAG = "ShareUtils"

private fun doImageShare(activity: Activity, filepath: String, media: SHARE_MEDIA) {

    val file = File(filepath)
    // The same file backs both the shared image and its thumbnail; the panel lists WeChat, WeChat
    // Moments, QQ and QZone, and reports results to ShareCallback.
    val image =   UMImage(activity, file)
    image.setThumb(UMImage(activity, file))//缩略图
    ShareAction(activity).withMedia(image)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
            .setCallback(ShareCallback(activity)).open()
}

fun shareImage(activity: Activity, filepath: String, media: SHARE_MEDIA) {
    RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Observer<Boolean> {

                override fun onSubscribe(d: Disposable) {

                }

                // RxPermissions emits one Boolean for this single permission, which is true when
                // it is granted.
                override fun onNext(granted: Boolean) {
                    handlePermission(granted)
                }

                // A failed permission request is only logged, so neither the share panel nor the
                // toast appears.
                override fun onError(e: Throwable) {
                    Logger.error(TAG, "onError")

                }

                override fun onComplete() {
                    Logger.debug(TAG, "onCompleted")
                }

                private fun handlePermission(isGranted: Boolean) {
                    Logger.debug(TAG, "onNext")
                    if (isGranted) {
                        doImageShare(activity, filepath, media)
                    } else {
                        ToastUtils.show(activity, 3, "请赋予相应权限")
                    }

                }
            })
}
