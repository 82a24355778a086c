/*
 * Lets a logged-in user buy a membership plan with WeChat Pay or Alipay. An RxBus
 * "EVENT_UPDATE_MONEY" event stores the chosen plan in curGood and shows its price, and the radio
 * group sets payType. The pay button then asks the server to create a member order and trades its
 * order number for a payment order of the chosen type. WeChat orders are handed to the WeChat app.
 * Alipay runs on a worker thread and reports back through mHandler, which has the server confirm
 * the payment before the result screen opens. Every network subscription goes into disposables,
 * which onDestroy clears.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alipay.sdk.app.PayTask
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.AlipayOrderResult
import com.evroren.findcoupons.bean.AlipayResultCheckBean
import com.evroren.findcoupons.bean.MemberGoodItem
import com.evroren.findcoupons.bean.PayResult
import com.evroren.findcoupons.bean.WechatOrderResult
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.activity.LoginRegisterActivity
import com.evroren.findcoupons.ui.activity.PayResultActivity
import com.evroren.findcoupons.ui.share.ShareImageUtils
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.DecimalFormat

class VIPFragment : Fragment(), View.OnClickListener {

    private val TAG = VIPFragment::class.java.simpleName


    /**
     * These views are filled by ButterKnife.bind in onCreateView, so reading them before the first
     * onCreateView throws an uninitialized lateinit error.
     */
    @BindView(R.id.rg_pay)
    lateinit var rgPay: RadioGroup
    @BindView(R.id.tv_price)
    lateinit var tvPrice: TextView
    @BindView(R.id.view_widget_profile)
    lateinit var viewWidgetProfile: View
    /**
     * Kept after the view is destroyed, so a re-created view reuses the same inflated tree and its
     * bindings.
     */
    private var mViewContent: View? = null
    /**
     * The fragment addFragment last placed in a container; null until the first addFragment call.
     */
    private var currentFragment: Fragment? = null

    /**
     * The what code that marks Alipay result messages for mHandler.
     */
    private val SDK_PAY_FLAG = 1
    private var payTypeNone = 0

    private val PAYBY_WECHAT = 1
    private val PAYBY_ALIPAY = 2
    /**
     * Defaults to WeChat, so paying without touching the radio group uses WeChat.
     */
    private var payType = PAYBY_WECHAT


    /**
     * Null until an EVENT_UPDATE_MONEY event arrives; both pay methods return without any request
     * while it is null.
     */
    private var curGood: MemberGoodItem? = null

    private val disposables = CompositeDisposable()


    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        // On re-creation the cached view may still sit in its old container, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        if (mViewContent != null) {
            val parent = mViewContent!!.parent as ViewGroup?
            parent?.removeView(mViewContent)
        } else {
            mViewContent = inflater.inflate(R.layout.main_vip, container, false)
            ButterKnife.bind(this, mViewContent!!)

        }
        // Registration lasts for the view's lifetime, because onDestroyView unregisters.
        RxBus.get().register(this)
        return mViewContent
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the two known button ids change payType; any other id leaves the previous choice in
        // place.
        rgPay.setOnCheckedChangeListener { radioGroup, checkedId ->
            Logger.d(TAG, "checkedId is " + checkedId)
            if (checkedId == R.id.rb_wechat) {
                Logger.d(TAG, "wechat pay")
                payType = PAYBY_WECHAT
            } else if (checkedId == R.id.rb_alipay) {
                Logger.d(TAG, "alipay pay")
                payType = PAYBY_ALIPAY
            }
        }
        // The plan list is added once; a returning view keeps the one already added.
        if (currentFragment == null) addFragment(R.id.fl_goods, MemberGoodListFragment())
        // The !! throws if the fragment is no longer attached to a context.
        ShareImageUtils.bindUserProfile(context!!, viewWidgetProfile)
    }


    /**
     * Chains two server calls: memberOrder creates the order for curGood's plan, and its order
     * number feeds getWechatOrder, whose fields become a PayReq.
     */
    private fun payByWechat() {
        val api = WXAPIFactory.createWXAPI(activity, null)
        val registerRes = api.registerApp("YOUR_WECHAT_APP_ID") //注册appid

        Logger.d(TAG, "registerRes is " + registerRes)
        if (curGood == null)
            return

        val repository = AppContext.repository!!
        repository.memberOrder(curGood!!.member_plan_id)
                .flatMap { (orderNo) -> AppContext.repository!!.getWechatOrder(orderNo) }
                .subscribe(object : ResultObserver<WechatOrderResult>() {
                    override fun onNext(wechatOrderResult: WechatOrderResult) {
                        Logger.d(TAG, "onNext")
                        val iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
                        try {
                            val req = PayReq()
                            req.appId = wechatOrderResult.appid
                            Logger.d(TAG, "appId is " + req.appId)
                            req.partnerId = wechatOrderResult.partnerid
                            Logger.d(TAG, "partnerId is " + req.partnerId)
                            req.prepayId = wechatOrderResult.prepayid
                            Logger.d(TAG, "prepayId is " + req.prepayId)
                            req.nonceStr = wechatOrderResult.noncestr
                            Logger.d(TAG, "nonceStr is " + req.nonceStr)
                            // PayReq.timeStamp is a String, so the server's value is turned into
                            // text by concatenation.
                            req.timeStamp = "" + wechatOrderResult.timestamp  //直接使用服务器生成的时间戳
                            Logger.d(TAG, "timeStamp is " + req.timeStamp)
                            req.packageValue = wechatOrderResult.pack
                            Logger.d(TAG, "packageValue is " + req.packageValue)
                            req.sign = wechatOrderResult.sign
                            Logger.d(TAG, "sign is " + req.sign)
                            outTradeid = wechatOrderResult.getOut_trade_no()
                            // ret only tells whether the request reached WeChat; this fragment
                            // receives no WeChat payment outcome.
                            val ret = iwxapi.sendReq(req)
                            Logger.d(TAG, "ret is " + ret)
                        } catch (e: Exception) {
                            // Failures while building or sending the request are only logged; the
                            // user sees no message.
                            Logger.e("PAY_GET", "异常：" + e.message)
                        }

                    }

                    // A failure in either order step ends here, and the server's message is shown
                    // in a toast.
                    override fun onRequestError(e: ApiException) {
                        Logger.d(TAG, "onError")
                        e.printStackTrace()
                        ToastUtils.show(activity, 3, e.getMsg())
                    }

                    // Adding the subscription lets onDestroy cancel it if the fragment goes away
                    // mid-request.
                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }
                })
    }


    /**
     * Uses the same two-step order creation as WeChat, then passes the order string to the Alipay
     * SDK.
     */
    private fun payByAlipay() {
        if (curGood == null)
            return
        val repository = AppContext.repository!!
        repository.memberOrder(curGood!!.member_plan_id)
                .flatMap { (orderNo) -> AppContext.repository!!.getAlipayOrder(orderNo) }
                .subscribe(object : ResultObserver<AlipayOrderResult>() {
                    override fun onNext(alipayOrderResult: AlipayOrderResult) {
                        Logger.d(TAG, "onNext")
                        // payV2 runs on a new thread here, and its result map goes back to
                        // mHandler on the main thread together with out_trade_no, which the server
                        // check needs.
                        val payRunnable = object : Runnable {
                            override fun run() {
                                //处理付款需要的异步动作
                                // 构造PayTask 对象
                                val alipay = PayTask(activity)
                                // 调用支付接口，获取支付结果
                                val payresult = alipay.payV2(alipayOrderResult.getOrderStr(), true)

                                Logger.i("msp", payresult.toString())

                                //发送处理的消息
                                val msg = Message()
                                msg.what = SDK_PAY_FLAG
                                msg.obj = payresult
                                val bundle = Bundle()
                                bundle.putString("outtradeno", alipayOrderResult.getOut_trade_no())
                                msg.data = bundle
                                // The bundle key "outtradeno" must match the one mHandler reads.
                                mHandler.sendMessage(msg)
                            }
                        }
                        Thread(payRunnable).start()
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.d(TAG, "onError")
                        e.printStackTrace()
                        ToastUtils.show(activity, 3, e.getMsg())
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }
                })
    }


    /**
     * Requires a non-null trade number; a missing "outtradeno" makes the !! throw.
     */
    private fun checkAlipayResultFromServer(out_trade_no: String?) {
        AppContext.repository!!.checkAlipayResult(out_trade_no!!)
                .subscribe(object : ResultObserver<AlipayResultCheckBean>() {
                    override fun onNext(result: AlipayResultCheckBean) {
                        // The server's payState, not the SDK's status, decides what
                        // PayResultActivity shows.
                        showPayResult(result.payState)
                    }

                    override fun onRequestError(e: ApiException) {
                        ToastUtils.show(activity, 3, e.getMsg())
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }
                })
    }


    /**
     * Handler() with no looper binds to the thread that constructs the fragment, so handleMessage
     * runs there and can touch the UI.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.getResult()

                    val res = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(res, "9000")) {
                        // 确认服务器支付状态
                        val bundle = msg.data
                        // For example, a resultStatus of "9000" leads to a server check of that
                        // trade number. Any other value, including null, goes to the failure toast
                        // below.
                        checkAlipayResultFromServer(bundle.getString("outtradeno"))
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * The state string travels to PayResultActivity under the extra key "pay_result".
     */
    fun showPayResult(result: String) {
        val intent = Intent(activity, PayResultActivity::class.java)
        val bundle = Bundle()
        bundle.putString("pay_result", result)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Pairs with the register call in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    /**
     * Swaps fragments in the activity's fragment manager. Any previous currentFragment is detached
     * first. An already added fragment is reattached; otherwise it is added into frameLayoutId. On
     * the first call, with currentFragment null and a fresh fragment, only add runs.
     */
    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        if (null != fragment) {
            val transaction = activity!!.supportFragmentManager
                    .beginTransaction()
            if (fragment.isAdded) {
                if (null != currentFragment) {
                    transaction.detach(currentFragment!!).attach(fragment)
                } else {
                    transaction.attach(fragment)
                }
            } else {
                if (null != currentFragment) {
                    transaction.detach(currentFragment!!).add(
                            frameLayoutId, fragment)
                } else {
                    transaction.add(frameLayoutId, fragment)
                }
            }
            currentFragment = fragment
            // commit is carried out later, and committing after the activity has saved its state
            // throws an IllegalStateException.
            transaction.commit()
        }
    }

    @OnClick(R.id.tv_pay_now)
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_pay_now -> {

                // A logged-out user goes to LoginRegisterActivity, and no payment starts.
                if (!UserManager.getInstance().isLoggedIn) {
                    val intent = Intent(activity, LoginRegisterActivity::class.java)
                    startActivity(intent)
                    return
                }
                if (payType == PAYBY_WECHAT) {
                    payByWechat()
                } else if (payType == PAYBY_ALIPAY) {
                    payByAlipay()
                }else {
                    ToastUtils.show(activity, 1, "请选择一种支付方式")
                }

            }
        }
    }

    /**
     * Set from the WeChat order result just before the request is sent.
     */
    private var outTradeid: String? = null


    override
    fun onDestroy() {
        // clear disposes every pending request while leaving the container reusable.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Prices are formatted with two decimals behind the currency sign, so 29.9 shows as "￥29.90"
     * and 0 shows as "￥0.00".
     */
    @Subscribe(tags = [Tag("EVENT_UPDATE_MONEY")], thread = EventThread.MAIN_THREAD)
    fun onUpdateMoney(good: MemberGoodItem) {
        Logger.d(TAG, "onUpdateMoney")
        Logger.d(TAG, "price is " + good.price)
        curGood = good
        val df = DecimalFormat("￥0.00")
        tvPrice.text = df.format(good.price)
    }

    @Subscribe(tags = [Tag("EVENT_USERINFO")], thread = EventThread.MAIN_THREAD)
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.d(TAG, "LOGIN or EVENT_USERINFO")
        ShareImageUtils.bindUserProfile(context!!, viewWidgetProfile)
    }
}
