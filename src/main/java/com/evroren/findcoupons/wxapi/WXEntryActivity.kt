/*
 * Handles the replies that the WeChat SDK delivers to this screen. An authorization reply with a
 * nonzero error code just closes the screen. Otherwise its code is exchanged through the
 * repository's wechatLogin, and the returned user decides the next screen: phone binding, or
 * MainActivity after the user is stored. Every other reply type goes to the parent class. The
 * login subscription is held in disposables so that onDestroy can drop it if the screen closes
 * first.
 */
package com.evroren.findcoupons.wxapi

import android.content.Intent
import android.view.View
import android.widget.Toast
import butterknife.OnClick
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.evroren.findcoupons.MainActivity
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.UserInfoBean
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.activity.LoginPhoneActivity
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class WXEntryActivity : WXCallbackActivity() {

    private val tag = WXEntryActivity::class.java.simpleName
    /**
     * Holds the subscription made in onResp so that onDestroy can clear it.
     */
    private val disposables = CompositeDisposable()


    override fun onResp(baseResp: BaseResp?) {
        Logger.info(tag, "WXCallbackActivity 回调")
        if (baseResp is SendAuth.Resp) {
            val code = baseResp.code
            Logger.info(tag, "code is $code")
            // In the WeChat SDK an error code of 0 means success. Any other value, such as a
            // cancel or a denial, closes the screen without contacting the server.
            if (baseResp.errCode != 0) {
                Logger.info(tag, "errCode is ${baseResp.errCode}")
                finish()
                return
            }

            AppContext.repository!!.wechatLogin(code).subscribe(
                object : ResultObserver<UserInfoBean>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(data: UserInfoBean) {
                        onUserInfo(data)
                    }

                    override fun onRequestError(ex: ApiException) {
                        Logger.error(tag, "onError -- " + ex.getDisplayMessage())
                        ex.printStackTrace()
                        Toast.makeText(this@WXEntryActivity, ex.getDisplayMessage(), Toast.LENGTH_SHORT).show()
                        finish()
                    }

                    // A null mobile means the account has no phone number bound yet, so the user
                    // is sent to LoginPhoneActivity with uitype "bind" and nothing is stored.
                    // Otherwise the user is stored, the push id is sent, and MainActivity starts.
                    // This screen finishes in both cases.
                    fun onUserInfo(userInfoBean: UserInfoBean ) {
                        Logger.info(tag, "onNext")
                        if (userInfoBean.mobile == null) {
                            val intentLogin = Intent(this@WXEntryActivity, LoginPhoneActivity::class.java)
                            intentLogin.putExtra("uitype", "bind")
                            startActivity(intentLogin)
                        } else {
                            Toast.makeText(this@WXEntryActivity, "登录成功", Toast.LENGTH_SHORT).show()
                            UserManager.instance.storeUserInfo(userInfoBean)
                            UserManager.instance.editJpushid()
                            // Combining CLEAR_TASK with NEW_TASK empties the existing task, so
                            // MainActivity becomes its root and Back cannot return to the login
                            // screens.
                            startActivity(Intent(this@WXEntryActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        finish()
                    }
                })

        } else {
            // Replies that are not authorization replies, such as share results, keep the parent's
            // handling.
            super.onResp(baseResp)
        }
    }

    override fun onDestroy() {
        // A login answer still pending is dropped with the screen.
        disposables.clear()
        super.onDestroy()
    }

    @OnClick(R.id.btn_wxpay_complete)
    fun onClick(v: View) {
        // Finishes the screen when the view with id btn_wxpay_complete is clicked.
        if (v.id == R.id.btn_wxpay_complete) {
            this@WXEntryActivity.finish()
        }
    }
}
