/*
 * Drives the phone sign-in form in three network steps: fetch a picture captcha, request an sms
 * code with the captcha answer, then log in or bind with the sms code. captchaId links the first
 * two steps and stays null until a captcha has arrived. isBind is fixed in onCreate and picks
 * which final call is made. Every subscription goes into one CompositeDisposable that onDestroy
 * clears, so no reply reaches the screen after it is gone.
 */
package com.evroren.findcoupons.ui.activity

import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evroren.findcoupons.MainActivity
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.UserInfoBean
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.rx.svg.SvgRequestListener
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Phone login, or with extra "uitype"="bind" (sent after a WeChat login without a mobile) binding a
 * mobile to the account. The sms code is requested with the picture captcha's id and answer.
 */
class LoginPhoneActivity : BaseBackAppCompatActivity(), View.OnClickListener {

    private val TAG = LoginPhoneActivity::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Read once from the intent. Any uitype other than bind, or no extra at all, means a plain
     * login.
     */
    private var isBind = false
    /**
     * Id of the captcha now on screen. refreshCaptcha replaces it, and requestSmsCode refuses to
     * run while it is null.
     */
    private var captchaId: String? = null

    private lateinit var etMobile: EditText
    private lateinit var etCaptcha: EditText
    private lateinit var etSmsCode: EditText
    private lateinit var ivCaptcha: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_phone)
        isBind = "bind" == intent.getStringExtra("uitype")
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, if (isBind) "绑定手机" else "手机号登录")
        etMobile = findViewById(R.id.et_mobile)!!
        etCaptcha = findViewById(R.id.et_captcha)!!
        etSmsCode = findViewById(R.id.et_sms_code)!!
        ivCaptcha = findViewById(R.id.iv_captcha)!!
        ivCaptcha.setOnClickListener(this)
        findViewById<View>(R.id.btn_get_sms_code)!!.setOnClickListener(this)
        findViewById<View>(R.id.btn_login)!!.setOnClickListener(this)
        // A captcha is fetched at start so the user can answer it before asking for an sms code.
        refreshCaptcha()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_captcha -> refreshCaptcha()
            R.id.btn_get_sms_code -> requestSmsCode()
            R.id.btn_login -> login()
        }
    }

    private fun refreshCaptcha() {
        AppContext.repository!!.picVerifyCode.subscribe(object : ResultObserver<Any>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: Any) {
                // The reply is a JSON object: "captcha_id" and the SVG text in "data".
                val jobj = JsonParser().parse(Gson().toJson(t)) as JsonObject
                captchaId = jobj.get("captcha_id").asString
                // The SVG text is loaded as UTF-8 bytes. Asking for a PictureDrawable sends it
                // through SvgDecoder and SvgTranscoder, and SvgRequestListener switches ivCaptcha
                // to a software layer once the picture is ready.
                GlideApp.with(this@LoginPhoneActivity)
                        .`as`(PictureDrawable::class.java)
                        .listener(SvgRequestListener())
                        .load(jobj.get("data").asString.toByteArray())
                        .into(ivCaptcha)
            }

            override fun onRequestError(e: ApiException) {
                Logger.error(TAG, "onError -- " + e.displayMessage)
                ToastUtils.showToast(this@LoginPhoneActivity, 3, e.displayMessage)
            }
        })
    }

    private fun requestSmsCode() {
        // Input is trimmed, so a mobile made only of spaces counts as empty. No format check is
        // made beyond that.
        val mobile = etMobile.text.toString().trim()
        val captchaRes = etCaptcha.text.toString().trim()
        if (mobile.isEmpty()) {
            etMobile.error = "请输入手机号"
            return
        }
        // Also stops here if no captcha has loaded yet, because the sms request needs the
        // captcha's id along with the typed answer.
        if (captchaRes.isEmpty() || captchaId == null) {
            etCaptcha.error = "请输入图片验证码"
            return
        }
        AppContext.repository!!.getVerifyCode(mobile, captchaId!!, captchaRes).subscribe(object : ResultObserver<Any>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: Any) {
                ToastUtils.showToast(this@LoginPhoneActivity, 2, "验证码已发送")
            }

            override fun onRequestError(e: ApiException) {
                Logger.error(TAG, "onError -- " + e.displayMessage)
                ToastUtils.showToast(this@LoginPhoneActivity, 3, e.displayMessage)
                // A captcha is good for one try, so a new one is shown.
                etCaptcha.setText("")
                refreshCaptcha()
            }
        })
    }

    private fun login() {
        val mobile = etMobile.text.toString().trim()
        val smsCode = etSmsCode.text.toString().trim()
        if (mobile.isEmpty()) {
            etMobile.error = "请输入手机号"
            return
        }
        if (smsCode.isEmpty()) {
            etSmsCode.error = "请输入短信验证码"
            return
        }
        val repository = AppContext.repository!!
        // Both modes use the same two fields and both yield a UserInfoBean, so only the repository
        // call differs.
        val request: Observable<UserInfoBean> =
                if (isBind) repository.bindPhone(mobile, smsCode) else repository.login(mobile, smsCode)
        request.subscribe(object : ResultObserver<UserInfoBean>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(userInfoBean: UserInfoBean) {
                ToastUtils.showToast(this@LoginPhoneActivity, 2, "登录成功")
                // The account is stored before editJpushid runs and before MainActivity is
                // started.
                UserManager.instance.storeUserInfo(userInfoBean)
                UserManager.instance.editJpushid()
                // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back
                // from MainActivity cannot return to the login screens.
                startActivity(Intent(this@LoginPhoneActivity, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                finish()
            }

            override fun onRequestError(e: ApiException) {
                Logger.error(TAG, "onError -- " + e.displayMessage)
                ToastUtils.showToast(this@LoginPhoneActivity, 3, e.displayMessage)
            }
        })
    }

    override fun onDestroy() {
        // clear disposes every pending request but leaves the container usable. It runs before
        // super so no callback reaches the finishing activity.
        disposables.clear()
        super.onDestroy()
    }
}
