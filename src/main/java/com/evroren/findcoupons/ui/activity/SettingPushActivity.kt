/*
 * Shows six push-notification switches filled from the repository's "push" private setting, and
 * saves the whole setting back each time one switch is toggled. initPushSetting fetches the
 * setting and converts it through PushSettingsConverter. bindSettings then sets the switches and
 * keeps that PushSettings instance in pushSettings. Each switch listener changes one field of that
 * shared instance and calls postPrivacy, which sends the full object under the "push" key.
 * Subscriptions from the load and from every save go into disposables, which onDestroy clears.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.findcoupons.bean.PrivacySetBean
import com.evroren.findcoupons.bean.PushSettings
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class SettingPushActivity : BaseBackActivity() {
    private val TAG = SettingPushActivity::class.java.simpleName

    private var rxPermissions: RxPermissions? = null

    /**
     * Holds the load subscription and one subscription per save. Clearing it in onDestroy disposes
     * requests that have not finished yet.
     */
    private var disposables = CompositeDisposable()

    /**
     * Stays null until the first successful load. The listeners change this object in place, so
     * each save carries all six values, not only the one that was toggled.
     */
    private var pushSettings: PushSettings? = null

    @BindView(R.id.sw_push_see_good)
    lateinit var swSeeGood: Switch

    @BindView(R.id.sw_push_friend_register)
    lateinit var swFriendRegister: Switch

    @BindView(R.id.sw_push_popular)
    lateinit var swPopular: Switch

    @BindView(R.id.sw_push_share_income)
    lateinit var swShareIncome: Switch

    @BindView(R.id.sw_push_order_income)
    lateinit var swOrderIncome: Switch

    @BindView(R.id.sw_push_notice)
    lateinit var swNotice: Switch


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_push)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "推送消息设置")
        // Binding must happen after setContentView and before initWidget, because bindSettings
        // writes to the lateinit switches. Reading them before binding throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this)

        initWidget()
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this)

        initPushSetting()
    }


    @OnClick()
    fun onClick(v: View) {
    }

    private fun initPushSetting() {
        // The repository result is not typed as PushSettings, so map converts it before the
        // observer receives it.
        AppContext.repository!!.getPrivateSetting("push", true)
                .map(PushSettingsConverter)
                .subscribe(object : ResultObserver<PushSettings>() {
                    override fun onNext(t: PushSettings) {
                        bindSettings(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // If loading fails, the error is shown; bindSettings never runs and no
                    // listeners are attached, so toggling a switch sends nothing.
                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- " + e?.displayMessage)
                        ToastUtils.show(this@SettingPushActivity, 3, e?.displayMessage)
                        e?.printStackTrace()
                    }

                    fun bindSettings(t: PushSettings) {
                        // The loaded states are set before any listener is attached. Restoring
                        // them therefore triggers no save; with listeners already attached, each
                        // switch whose state changed would post once.
                        swSeeGood.isChecked = t.new_client
                        swFriendRegister.isChecked = t.friend_register
                        swPopular.isChecked = t.selected
                        swShareIncome.isChecked = t.recharge_share
                        swOrderIncome.isChecked = t.deal_commission
                        swNotice.isChecked = t.official
                        // Assigned before the listeners exist, which is what lets postPrivacy
                        // dereference pushSettings with !!.
                        pushSettings = t
                        // Example: turning swPopular off sets selected to false and posts the
                        // object with the other five fields unchanged.
                        swSeeGood.setOnCheckedChangeListener { _, isChecked ->
                            pushSettings?.new_client = isChecked
                            postPrivacy()
                        }
                        swFriendRegister.setOnCheckedChangeListener { _, isChecked ->
                            pushSettings?.friend_register = isChecked
                            postPrivacy()
                        }
                        swPopular.setOnCheckedChangeListener { _, isChecked ->
                            pushSettings?.selected = isChecked
                            postPrivacy()
                        }
                        swShareIncome.setOnCheckedChangeListener { _, isChecked ->
                            pushSettings?.recharge_share = isChecked
                            postPrivacy()
                        }
                        swOrderIncome.setOnCheckedChangeListener { _, isChecked ->
                            pushSettings?.deal_commission = isChecked
                            postPrivacy()
                        }
                        swNotice.setOnCheckedChangeListener { _, isChecked ->
                            pushSettings?.official = isChecked
                            postPrivacy()
                        }
                    }
                })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun postPrivacy() {
        // pushSettings is non-null here, because postPrivacy is only called from listeners that
        // bindSettings attaches after the assignment.
        val bean = PrivacySetBean("push", pushSettings!!)
        AppContext.repository!!.setPrivateSetting(bean)
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: Any) {
                        // A toast is shown for every successful save, so toggling three switches
                        // shows three toasts.
                        Toast.makeText(this@SettingPushActivity, "设置成功", Toast.LENGTH_SHORT).show()
                    }

                    // The switch and pushSettings keep the toggled value on failure. The next
                    // successful save sends it again together with the other fields.
                    override fun onRequestError(apiEx: ApiException?) {
                        Logger.error(TAG, "onError -- " + apiEx?.displayMessage)
                        ToastUtils.show(this@SettingPushActivity, 3, apiEx?.displayMessage)
                        apiEx?.printStackTrace()
                    }
                })
    }

    // Converts the raw response into PushSettings through a JSON round trip.
    private object PushSettingsConverter : Function<Any, PushSettings> {
        @Throws(Exception::class)
        override fun apply(value: Any): PushSettings {
            // Serializing and parsing again lets Gson map whatever object the response holds onto
            // PushSettings fields by JSON key name, such as new_client.
            val gson = Gson()
            val jsonStr = gson.toJson(value)
            // A parse failure is thrown from apply, and RxJava delivers it to the observer as an
            // error instead of calling onNext.
            return gson.fromJson(jsonStr, PushSettingsTypeToken().type)
        }

        /**
         * The anonymous-style subclass records PushSettings as the target type for fromJson.
         */
        private class PushSettingsTypeToken : TypeToken<PushSettings>()
    }

}
