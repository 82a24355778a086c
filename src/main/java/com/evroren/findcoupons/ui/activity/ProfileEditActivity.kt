/*
 * Shows the signed-in user's profile, lets the user flip two privacy switches, and logs out. On
 * creation the layout is bound, and the portrait and text fields are filled from UserManager's
 * cached user info. The privacy settings are then fetched. Switch listeners are attached only
 * after that fetch succeeds, so every later toggle edits the shared privacyBean and sends the
 * whole bean back. Text fields are refilled on resume, and a bus event refreshes the nickname
 * while the screen is registered, between onCreate and onDestroy.
 */
package com.evroren.findcoupons.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.findcoupons.bean.PrivacyBean
import com.evroren.findcoupons.bean.PrivacySetBean
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.utils.QiniuUploadUtils
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.DialogUtil
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date

class ProfileEditActivity : BaseBackAppCompatActivity(), View.OnClickListener {


    /**
     * These views are injected by ButterKnife.bind in onCreate and must not be touched before it
     * runs.
     */
    @BindView(R.id.iv_userinfo_portrait)
    lateinit var ivPortrait: ImageView

    @BindView(R.id.et_wechat)
    lateinit var etWechat: TextView

    @BindView(R.id.et_nickname)
    lateinit var etNickname: TextView

    @BindView(R.id.et_mobile)
    lateinit var etMobile: TextView

    @BindView(R.id.sw_wechat)
    lateinit var swWechat: Switch

    @BindView(R.id.sw_mobile)
    lateinit var swMobile: Switch

    @BindView(R.id.layout_userinfo_portrait)
    lateinit var layoutPortrait: RelativeLayout

    @BindView(R.id.layout_userinfo_nickname)
    lateinit var layoutNickname: LinearLayout

    @BindView(R.id.viewid_bottom_button)
    lateinit var logoutBtn: Button

    private lateinit var rxPermissions: RxPermissions
    private lateinit var qiniuUtils: QiniuUploadUtils
    private val tag: String = ProfileEditActivity::class.java.simpleName
    /**
     * Stays null until the privacy fetch succeeds, and the switch handlers and postPrivacy rely on
     * it being set by then.
     */
    private var privacyBean: PrivacyBean? = null
    /**
     * Collects the request subscriptions so onDestroy can cancel them together.
     */
    private var disposables = CompositeDisposable()
    /**
     * Created lazily by showWaitDialog and reused; hideWaitDialog sets it back to null.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Builds a fresh name on each read: the literal IMG, an underscore, an eight-digit date, an
     * underscore, a six-digit time, then .jpg, in the device's default locale and time zone.
     */
    private val photoFileName: String
        get() {
            val date = Date(System.currentTimeMillis())
            val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
            return dateFormat.format(date) + ".jpg"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_userinfo)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "修改用户资料")
        // Binding must follow setContentView, since ButterKnife looks views up in the inflated
        // layout, and precede initWidget, which writes to them.
        ButterKnife.bind(this)
        initWidget()
        // Paired with unregister in onDestroy; events posted before this call are not received.
        RxBus.get().register(this)
    }


    private fun initWidget() {
        rxPermissions = RxPermissions(this)
        qiniuUtils = QiniuUploadUtils()
        logoutBtn.text = "退出当前账号"
        // A null user or null URL takes the elvis branch and an empty URL is caught inside let, so
        // both end with the same circular default portrait.
        UserManager.instance.userInfo?.headimgurl?.let {

            if (UserManager.instance.userInfo?.headimgurl?.isEmpty() == true) {
                Glide.with(this@ProfileEditActivity)
                        .load(R.drawable.default_portrait)
                        .apply(GlideOptions.bitmapTransform(CircleCrop()))
                        .into(ivPortrait)
            } else {
                Glide.with(this@ProfileEditActivity)
                        .load(UserManager.instance.userInfo?.headimgurl)
                        .apply(GlideOptions.bitmapTransform(CircleCrop()))
                        .into(ivPortrait)
            }


        } ?: Glide.with(this@ProfileEditActivity)
                .load(R.drawable.default_portrait)
                .apply(GlideOptions.bitmapTransform(CircleCrop()))
                .into(ivPortrait)
        // Fields get null text when no user is cached.
        etNickname.text = UserManager.instance.userInfo?.nickname
        etWechat.text = UserManager.instance.userInfo?.weixin
        etMobile.text = UserManager.instance.userInfo?.mobile
        initPrivateSetting()
    }

    private fun initPrivateSetting() {
        val settingType = "privacy"

        AppContext.repository!!.getPrivateSetting(settingType, true).subscribe(object : ResultObserver<Any>() {
            override fun onSubscribe(dp: Disposable) {
                disposables.add(dp)
            }

            override fun onNext(data: Any) {
                val gson = Gson()
                // Round-trips the untyped result through JSON so Gson can map whatever structure
                // the repository returned onto PrivacyBean.
                val bean = gson.fromJson<PrivacyBean>(gson.toJson(data), object : TypeToken<PrivacyBean>() {}.type)
                privacyBean = bean
                // Checked state is set before the listeners exist, so loading the values does not
                // trigger a save.
                swMobile.isChecked = bean.mobile
                swWechat.isChecked = bean.weixin

                swMobile.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // Mutates the shared bean, so the request carries this new flag together
                        // with the other switch's current value.
                        privacyBean?.mobile = isChecked
                        postPrivacy()
                    }
                })

                swWechat.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        privacyBean?.weixin = isChecked
                        postPrivacy()
                    }
                })


            }

            // On failure the switches keep their layout defaults and get no listeners, so toggling
            // them sends nothing.
            override fun onRequestError(e: ApiException?) {
                Logger.log(tag, "onError -- ${e?.errorMessage}")
                ToastUtils.show(this@ProfileEditActivity, 3, e?.errorMessage)
                e?.printStackTrace()
            }
        })
    }

    private fun postPrivacy() {
        // The !! holds because this is called only from switch listeners, which are attached only
        // after privacyBean was assigned.
        val privacySetBean: PrivacySetBean = PrivacySetBean("privacy", privacyBean!!)
        AppContext.repository!!.setPrivateSetting(privacySetBean).subscribe(object : ResultObserver<Any>() {
            override fun onSubscribe(dp: Disposable) {
                disposables.add(dp)
            }

            override fun onNext(data: Any) {
                Toast.makeText(this@ProfileEditActivity, "设置成功", Toast.LENGTH_SHORT).show()
            }

            // A failed save leaves the switch and privacyBean in their toggled state; only the
            // error toast reports it.
            override fun onRequestError(e: ApiException?) {
                Logger.log(tag, "onError -- ${e?.errorMessage}")
                ToastUtils.show(this@ProfileEditActivity, 3, e?.errorMessage)
                e?.printStackTrace()
            }
        })
    }


    override fun onDestroy() {
        RxBus.get().unregister(this)
        // Pending privacy load and save requests are dropped with the screen.
        disposables.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the initWidget assignments each time the screen returns to the foreground,
        // including right after onCreate, so edits stored in UserManager elsewhere show up.
        etNickname.text = UserManager.instance.userInfo?.nickname
        etWechat.text = UserManager.instance.userInfo?.weixin
        etMobile.text = UserManager.instance.userInfo?.mobile
    }

    @OnClick(R.id.layout_userinfo_portrait, R.id.et_wechat, R.id.layout_userinfo_nickname, R.id.viewid_bottom_button)
    override fun onClick(v: View) {
        when (v.id) {
        // 修改微信号
            R.id.et_wechat -> {
                val intent = Intent(this@ProfileEditActivity, ModifyWechatActivity::class.java)
                // Passes the current WeChat id, possibly null, under the key wechat.
                intent.putExtra("wechat", UserManager.instance.userInfo?.weixin)
                startActivity(intent)
            }
            R.id.viewid_bottom_button -> {
                // The session is cleared before navigating, and CLEAR_TASK with NEW_TASK removes
                // every activity in the task, so back cannot return here.
                UserManager.instance.logout()
                val intent = Intent(this@ProfileEditActivity, LoginRegisterActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }


    /**
     * Delivered on the main thread, so updating the view is allowed. Only the command
     * updateUserInfo acts, and it refreshes the nickname alone.
     */
    @Subscribe(tags = [Tag("EVENT_USERINFO")], thread = EventThread.MAIN_THREAD)
    fun onReceiveRxBusCmd(cmd: String) {
        when (cmd) {
            "updateUserInfo" -> {
                Logger.log(tag, "updateUserInfo")
                etNickname.text = UserManager.instance.userInfo?.nickname
            }
        }
    }


    /**
     * Thin wrapper over showWaitDialog with a fixed waiting message.
     */
    fun showProgress() {
        showWaitDialog("请稍候...")
    }

    fun hideProgress() {
        hideWaitDialog()
    }

    fun showMsg(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    fun showMsg(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The first call creates the dialog; later calls swap the message and show the same instance
     * again.
     */
    fun showWaitDialog(message: String): ProgressDialog {
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(this, message)
        }
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        return progressDialog!!
    }

    /**
     * The field is cleared before dismissing, so even if dismiss throws (caught and printed here)
     * the next showWaitDialog builds a new dialog.
     */
    fun hideWaitDialog() {
        progressDialog?.let {
            progressDialog = null
            try {
                it.dismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun showProgress(msg: String) {}
}
