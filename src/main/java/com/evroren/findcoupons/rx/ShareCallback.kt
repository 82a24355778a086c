/*
 * Implements the Umeng share listener: success, failure and cancel each show a short toast on the
 * given activity, and start is only logged.
 */
package com.evroren.findcoupons.rx

import android.app.Activity
import android.widget.Toast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.evroren.framework.util.Logger

/**
 * Tells the user how a share went.
 */
class ShareCallback(private val activity: Activity) : UMShareListener {

    private val TAG = "ShareCallback"

    override fun onStart(platform: SHARE_MEDIA) {
        Logger.debug(TAG, "share start " + platform)
    }

    override fun onResult(platform: SHARE_MEDIA) {
        Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT).show()
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
        Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show()
        // The throwable may be null, so only a present one is logged; the toast shows either way.
        if (t != null) {
            Logger.info(TAG, "throw:" + t.message)
        }
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        Toast.makeText(activity, "分享取消了", Toast.LENGTH_SHORT).show()
    }
}
