/*
 * Shows a registration screen with invite-code and mobile fields, a code-entry widget and a
 * captcha image. The first onCreateView inflates and binds the layout. initWidget then builds a
 * Glide request for PictureDrawable results and calls refreshCaptcha, which fetches the captcha
 * from the repository and loads its data into the image view. The fragment registers with RxBus in
 * onCreate and unregisters in onDestroy, where the CompositeDisposable holding the captcha
 * subscription is also cleared.
 */
package com.evroren.findcoupons.ui.fragment

import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.rx.svg.SvgRequestListener
import com.evroren.findcoupons.ui.activity.GlideApp
import com.evroren.findcoupons.ui.dialog.SimpleMessageDialogFragment
import com.evroren.findcoupons.widget.InputCodeLayout
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RegisterFragment : Fragment(), View.OnClickListener {
    private var rxPermissions: RxPermissions? = null
    private var viewContent: View? = null
    /**
     * Built once in initWidget and reused for each captcha load; it stays null until the first
     * onCreateView.
     */
    private var requestBuilder: RequestBuilder<PictureDrawable>? = null

    @BindView(R.id.et_invite_code)
    lateinit var etInviteCode: EditText
    @BindView(R.id.et_mobile)
    lateinit var etMobile: EditText
    private val mobile: String? = null
    private val captchaRes: String? = null
    /**
     * Overwritten with the captcha_id field of each captcha response, so only the latest id is
     * kept.
     */
    private var captchaId: String? = null
    @BindView(R.id.inputcode)
    lateinit var inputCode: InputCodeLayout
    @BindView(R.id.captcha)
    lateinit var ivCaptcha: ImageView

    internal val TAG = RegisterFragment::class.java.simpleName


    /**
     * Gets each subscription from onSubscribe and is cleared only in onDestroy, so a pending fetch
     * is kept through view teardown until the fragment itself is destroyed.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On a repeat call the cached view is detached from its old parent first, since a View can
        // have only one parent; binding and the captcha fetch are skipped, so they run once per
        // fragment instance.
        if (viewContent != null) {
            val parent = viewContent!!.parent as ViewGroup?
            parent?.removeView(viewContent)
        } else {
            viewContent = inflater.inflate(R.layout.fragment_register, container, false)
            ButterKnife.bind(this, viewContent!!)
            initWidget()
        }
        return viewContent
    }

    private fun initWidget() {
        requestBuilder = GlideApp.with(this)
                .`as`(PictureDrawable::class.java)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(SvgRequestListener())
        refreshCaptcha()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment has no activity when this runs.
        rxPermissions = RxPermissions(activity!!)
    }

    @OnClick(R.id.tv_howto_get_invite_code)
    override fun onClick(v: View) {
        v.let {
            // Only the invite-code help link has a branch; any other id falls through to the empty
            // else.
            when (it.id) {
                R.id.tv_howto_get_invite_code -> {
                    val simpleFragment = SimpleMessageDialogFragment()
                    var bundle = Bundle()
                    // Title, body and button label go to the dialog as string arguments under
                    // these keys.
                    bundle.putString("title", "如何获取邀请码？")
                    bundle.putString("content", "今日优选目前仅支持受邀请的用户注册，请向邀请您的好友索要邀请码。")
                    bundle.putString("button_desc", "朕知道了")
                    simpleFragment.arguments = bundle
                    simpleFragment.show(fragmentManager!!, "SimpleMessageDialogFragment")

                }
                else -> {
                }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        disposables.clear()
        super.onDestroy()
    }


    private fun refreshCaptcha() {
        // repository!! throws if AppContext.repository is unset.
        AppContext.repository!!.picVerifyCode.subscribe(object : ResultObserver<Any>() {

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(result: Any) {
                Logger.log(TAG, "onNext")
                // The untyped result is serialized back to JSON and reparsed so its fields can be
                // read by name; if it does not serialize to a JSON object, the cast throws.
                val gson = Gson()
                val json = gson.toJson(result)

                val parser = JsonParser()
                val jobj = parser.parse(json) as JsonObject//从对象中获取到各个属性

                // JsonObject.get returns null for a missing key, so asString would then throw.
                captchaId = jobj.get("captcha_id").asString

                var data = jobj.get("data").asString

                // The bytes of the data string are the Glide model, decoded into a PictureDrawable
                // and shown in ivCaptcha with a cross-fade.
                requestBuilder!!.load(data.toByteArray()).into(ivCaptcha)

            }

            override fun onComplete() {
                Logger.log(TAG, "onComplete")
            }

            // The error is logged and shown as a toast; ivCaptcha keeps whatever it showed before.
            override fun onRequestError(e: ApiException) {
                Logger.log(TAG, "onError -- " + e.getErrorMessage())
                ToastUtils.show(activity, 3, e.getErrorMessage())
                e.printStackTrace()
            }
        })
    }

    /**
     * Called on the main thread for events posted with the EVENT_USERINFO tag while the fragment
     * is registered; it only logs.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("EVENT_USERINFO")])
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.log(TAG, "LOGIN or EVENT_USERINFO")
    }

}
