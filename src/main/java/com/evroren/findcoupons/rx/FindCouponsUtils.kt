/*
 * Collects helpers shared across screens: one reusable progress dialog, a call that marks push
 * messages read, and launchers that open Taobao pages. The wait dialog is a single field shared by
 * showWaitDialog and hideWaitDialog, so at most one dialog is tracked at a time. readMessage sends
 * the ids to the repository, and on success it posts a bus event so listeners can refresh message
 * counts. Every Taobao launcher shows a toast first and then calls AlibcTrade.show in native open
 * mode. Item and URL launches attach affiliate parameters derived from the pid, while cart and
 * order pages send none.
 */
package com.evroren.findcoupons.rx

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.widget.Toast
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.application.AppContext
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.DialogUtil
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.Disposable

object FindCouponsUtils {
    private val TAG = FindCouponsUtils::class.java.simpleName
    /**
     * The one dialog known to showWaitDialog and hideWaitDialog; null means none is tracked. It
     * holds its creating context until it is hidden.
     */
    private var progressDialog: ProgressDialog? = null


    // 隐藏等待框
    fun hideWaitDialog() {
        progressDialog?.let {
            // The field is cleared before dismiss, so if dismiss throws, the next showWaitDialog
            // still builds a fresh dialog instead of reusing this one.
            progressDialog = null
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun showWaitDialog(context: Context, message: String): ProgressDialog {
        // Only one dialog is kept. Later calls from the same context reuse it until hideWaitDialog
        // clears it; a call from another context drops the old dialog and builds a new one.
        if ((progressDialog?.context as ContextWrapper?)?.baseContext !== context) {
            hideWaitDialog()
        }
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(context, message)
        }
        // The message is set on every call, so a reused dialog shows the latest text rather than
        // the text it was built with.
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        return progressDialog!!
    }

    fun readMessage(context: Context, push_ids: List<String>) {
        // AppContext.repository must be set before this runs; the !! throws otherwise.
        AppContext.repository!!.readMessage(push_ids).subscribe(object : ResultObserver<Any>() {
            override fun onNext(t: Any) {
                Logger.d(TAG, "onNext")
                // Subscribers registered for this tag receive the event and can recount unread
                // messages.
                RxBus.get().post("MESSAGE_COUNT_CHANGED", "MESSAGE_COUNT_CHANGED")
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onRequestError(e: ApiException?) {
                Logger.e(TAG, "onError -- " + e?.displayMessage)
                e?.printStackTrace()
                // On failure, the error's display message is shown to the user and no event is
                // posted; a null exception yields a null message.
                ToastUtils.show(context, 3, e?.displayMessage)
            }
        })
    }

    /**
     * 淘宝购买商品
     * itemId : 商品ID
     */
    fun toTaoBaoGoodById(activity: Activity, itemId: String, pid: String) {

        val alibcBasePage = AlibcDetailPage(itemId)

        val alibcShowParams = AlibcShowParams(OpenType.Native, false)
        //打开方式

        val alibcTaokeParams = AlibcTaokeParams() //淘客参数AlibcTaokeParams制定
        // The adzone id is the pid's first underscore-separated segment, e.g. "a_b_c" gives "a". A
        // pid with no underscore is used whole, and split never returns an empty list, so first()
        // cannot throw.
        alibcTaokeParams.adzoneid = pid.split("_").first()
        alibcTaokeParams.pid = pid
        alibcTaokeParams.extraParams = HashMap<String, String>()
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APP_KEY")

        Logger.d(TAG, "tkparams is ${alibcTaokeParams.toString()}")

        ToastUtils.show(activity, 1, "正在前往淘宝...")
        // No back-stack or extra-params map is passed. Failure shows a short toast and success is
        // ignored.
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams,
                null, object : AlibcTradeCallback {
            override fun onFailure(code: Int, msg: String) {
                Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
            }

            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {

            }
        })
    }


    /**
     * 淘宝购买商品
     * url : 商品地址
     * pid: 淘宝联盟的pid
     */
    fun toTaoBaoGoodByUrl(activity: Activity, url: String, pid: String) {
        Logger.d(TAG, "url is $url")
        val itemId = Uri.parse(url).getQueryParameter("itemId")
        if (itemId == null) {
            // Without an item id the URL is opened as a plain page, and the pid is dropped, so no
            // affiliate parameters go with it.
            toTaoBaoPageByUrl(activity, url, null)
            return
        }
        Logger.d(TAG, "itemId is $itemId")
        val alibcBasePage = AlibcDetailPage(itemId)

        val alibcShowParams = AlibcShowParams(OpenType.Native, false)
        //打开方式

        val alibcTaokeParams = AlibcTaokeParams() //淘客参数AlibcTaokeParams制定
        // Same pid-to-adzone derivation as toTaoBaoGoodById, e.g. "a_b_c" gives "a".
        alibcTaokeParams.adzoneid = pid.split("_").first()
        alibcTaokeParams.pid = pid
        alibcTaokeParams.extraParams = HashMap<String, String>()
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APP_KEY")

        Logger.d(TAG, "tkparams is ${alibcTaokeParams.toString()}")

        ToastUtils.show(activity, 1, "正在前往淘宝...")
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams,
                null, object : AlibcTradeCallback {
            override fun onFailure(code: Int, msg: String) {
                Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
            }

            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {

            }
        })
    }


    /**
     * 淘宝搜索页面
     * url : 搜索页面地址
     * pid: 淘宝联盟的pid
     */
    fun toTaoBaoPageByUrl(activity: Activity, url: String, pid: String?) {
        val alibcBasePage = AlibcPage(url)

        val alibcShowParams = AlibcShowParams(OpenType.Native, false)  //打开方式

        // Stays null when pid is null, and AlibcTrade.show then receives no affiliate parameters.
        // It is a var only because it is assigned inside the let block.
        var alibcTaokeParams: AlibcTaokeParams? = null
        pid?.let {
            alibcTaokeParams = AlibcTaokeParams() // 淘客参数AlibcTaokeParams制定
            alibcTaokeParams!!.adzoneid = it.split("_").first()
            alibcTaokeParams!!.pid = it
            alibcTaokeParams!!.extraParams = HashMap<String, String>()
            alibcTaokeParams!!.extraParams.put("taokeAppkey", "YOUR_TAOKE_APP_KEY")
        }

        ToastUtils.show(activity, 1, "正在前往淘宝...")
        // Opens any URL as a generic page rather than an item detail page, so no item id is
        // needed.
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams,
                null, object : AlibcTradeCallback {
            override fun onFailure(code: Int, msg: String) {
                Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
            }

            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {

            }
        })
    }

    /**
     * 淘宝购物车
     */
    fun toTaoBaoCart(activity: Activity) {

        val alibcShowParams = AlibcShowParams(OpenType.Native, false)  //打开方式

        // The cart page is opened without affiliate parameters, unlike the item launchers.
        val alibcBasePage = AlibcMyCartsPage()


        ToastUtils.show(activity, 1, "正在前往淘宝...")
        // Both outcomes are logged; only failure shows a toast to the user.
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, null, null,
                object : AlibcTradeCallback {


                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Logger.d(TAG, "taobao cart onTradeSuccess")
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Logger.d(TAG, "taobao cart onFailure")
                        Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
                    }


                })
    }


    /**
     * 淘宝订单
     */
    fun toTaoBaoMyOrderPage(activity: Activity) {

        val alibcShowParams = AlibcShowParams(OpenType.Native, false)  //打开方式

        // The orders page, like the cart, is opened without affiliate parameters.
        val alibcBasePage = AlibcMyOrdersPage(0, true)

        ToastUtils.show(activity, 1, "正在前往淘宝...")
        // Success is only logged and failure shows the same toast as the other launchers.
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, null, null,
                object : AlibcTradeCallback {


                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Logger.d(TAG, "taobao cart onTradeSuccess")
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Logger.d(TAG, "taobao cart onFailure")
                        Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
                    }


                })
    }
}
