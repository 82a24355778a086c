/*
 * Shows the login screen and asks for permission to write storage as soon as the activity is
 * created. If the user grants it, the activity asks the repository for the latest version and
 * hands the result to an update dialog. One button starts a WeChat authorization request through
 * the open SDK, and the other opens the phone login screen. The activity stays registered on RxBus
 * for its whole life, and a post tagged EVENT_USERINFO closes it. onDestroy clears the disposables
 * and unregisters from the bus, so the version request and the bus subscription both end with the
 * screen.
 */
package com.evroren.findcoupons.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import butterknife.ButterKnife
import butterknife.OnClick
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.framework.update.UpdateDialog
import com.evroren.framework.update.UpdateInfo
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Implements View.OnClickListener so that onClick can act as the ButterKnife target for both login
 * buttons.
 */
class LoginRegisterActivity : AppCompatActivity() , View.OnClickListener {


    private val TAG = LoginRegisterActivity::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Set in requestStoragePermission and stays null until onCreate calls it.
     */
    private var rxPermissions: RxPermissions? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register)
        ButterKnife.bind(this)
        RxBus.get().register(this)
        // Starts the chain of permission request, then version check; nothing else here calls
        // checkUpdateManual.
        this.requestStoragePermission()

    }

    private fun requestStoragePermission() {
        rxPermissions = RxPermissions(this)
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        // RxPermissions emits a Boolean for this request, true when the permission
                        // is granted, and the cast relies on that.
                        onPermissionResult(t as Boolean)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.getDisplayMessage())
                        e.printStackTrace()
                        ToastUtils.showToast(this@LoginRegisterActivity, 3, "请允许相应权限，以保证功能正常")

                    }

                    // A grant leads on to the version check, while a denial only shows a warning
                    // toast, so the screen stays usable either way.
                    fun onPermissionResult(result: Boolean) {
                        if (result) {
                            checkUpdateManual()
                        } else {
                            ToastUtils.showToast(
                                this@LoginRegisterActivity,
                                3,
                                "请允许相应权限，否则可能导致功能异常"
                            )
                        }

                    }
                })
    }

    /**
     * Runs only after the storage permission is granted; the subscription is added to disposables
     * so that onDestroy can cancel a request still in flight.
     */
    private fun checkUpdateManual() {
        // Failures are toasted here in onRequestError.
        AppContext.repository!!.getLastVersion(false)
            .subscribe(object : ResultObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onRequestError(e: ApiException) {
                    Logger.error(TAG, "onError -- " + e.getDisplayMessage())
                    e.printStackTrace()
                    ToastUtils.showToast(this@LoginRegisterActivity, 3, e.getDisplayMessage())
                }

                override fun onNext(t: Any) {
                    // The cast relies on getLastVersion emitting an UpdateInfo.
                    showUpdateDialog(t as UpdateInfo)
                }

                private fun showUpdateDialog(lastVersion: UpdateInfo) {
                    UpdateDialog.UpdateDialogBuilder(this@LoginRegisterActivity).setUpdateInfo(lastVersion).build().checkUpdate()
                }
            })
    }


    @OnClick(R.id.btn_login_wechat, R.id.btn_login_phone)
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_login_wechat -> {
                // A new API handle is created and registered on every tap. The request asks for
                // the user-info scope and carries a fixed state value through the authorization
                // round trip.
                var api = WXAPIFactory.createWXAPI(this, null)
                api.registerApp("YOUR_WECHAT_APP_ID")
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "findcoupons_login"
                api.sendReq(req)
            }
            R.id.btn_login_phone -> {
                var intent = Intent(this, LoginPhoneActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Clears subscriptions and unregisters before super.onDestroy, so no version result or bus
     * event reaches a destroyed activity.
     */
    override fun onDestroy() {
        disposables.clear()
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    @Subscribe(
        tags = [Tag("EVENT_USERINFO")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Any String posted under EVENT_USERINFO closes this screen, and the payload is ignored; the
     * annotation makes it run on the main thread.
     */
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.debug(TAG, "EVENT_USERINFO")
        finish()
    }

}
