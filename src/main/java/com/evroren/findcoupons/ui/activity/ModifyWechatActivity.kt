/*
 * Lets the user change the WeChat id. The field is prefilled from the intent; save checks the
 * value and sends it to the server under the key weixin. On success it updates the cached user and
 * closes. Requests are tracked in a CompositeDisposable cleared in onDestroy, so a reply that
 * comes after the screen closes is dropped.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.widget.EditText
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Edits the WeChat id given in extra "wechat". A saved id is written into the stored user info, so
 * the profile screen shows it when it resumes.
 */
class ModifyWechatActivity : BaseBackAppCompatActivity() {

    private val TAG = ModifyWechatActivity::class.java.simpleName
    private val disposables = CompositeDisposable()
    private lateinit var etWechat: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_wechat)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "修改微信号")
        etWechat = findViewById(R.id.et_wechat)!!
        // Without the extra, the field starts empty, since setText treats null as empty text.
        etWechat.setText(intent.getStringExtra("wechat"))
        findViewById<android.view.View>(R.id.btn_save)!!.setOnClickListener { save() }
    }

    private fun save() {
        val wechat = etWechat.text.toString().trim()
        // Only a value that is empty after trimming is refused. Any other text is sent as typed,
        // minus surrounding spaces.
        if (wechat.isEmpty()) {
            etWechat.error = "请输入微信号"
            return
        }
        // The map holds one entry, weixin, with the trimmed value.
        AppContext.repository!!.editUserInfo(mapOf("weixin" to wechat))
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: Any) {
                        val userInfo = UserManager.instance.userInfo
                        // With no cached user the local copy is not updated, yet the screen still
                        // reports success and closes.
                        if (userInfo != null) {
                            userInfo.weixin = wechat
                            UserManager.instance.storeUserInfo(userInfo)
                        }
                        ToastUtils.showToast(this@ModifyWechatActivity, 2, "修改成功")
                        finish()
                    }

                    // On failure the screen stays open with the typed text, so the user can retry.
                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.displayMessage)
                        ToastUtils.showToast(this@ModifyWechatActivity, 3, e.displayMessage)
                    }
                })
    }

    override fun onDestroy() {
        // Disposes any pending save so its callbacks never run against a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
