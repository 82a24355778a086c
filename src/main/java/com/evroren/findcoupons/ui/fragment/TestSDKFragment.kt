/*
 * Test screen whose three buttons each open a Taobao item through the Alibaba Baichuan trade SDK
 * in native mode, then toast whether the open succeeded. The root view is inflated and bound once
 * and then reused each time the fragment's view is recreated. From onCreate to onDestroy the
 * fragment is registered on RxBus, where it receives String events tagged "EVENT_USERINFO" on the
 * main thread and only logs them.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.tbruyelle.rxpermissions2.RxPermissions
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.evroren.findcoupons.R
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable

class TestSDKFragment : Fragment(), View.OnClickListener {

    internal val TAG = TestSDKFragment::class.java.simpleName
    /**
     * Cached root view; it outlives onDestroyView, so later onCreateView calls return the same
     * instance.
     */
    private var contentView: View? = null

    private val disposables = CompositeDisposable()
    private var rxPermissions: RxPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; without it the bus would keep a reference to a
        // destroyed fragment.
        RxBus.get().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reuse the cached view, detaching it from its previous parent first
        if (contentView != null) {
            // A View can have only one parent, and adding it to a new container while still
            // attached throws IllegalStateException.
            val parent = contentView?.getParent() as? ViewGroup
            if (parent != null) {
                parent.removeView(contentView)
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_popular, container, false)
            // Binding runs only on first inflation, so the bound fields always point into the
            // cached view.
            ButterKnife.bind(this, contentView!!)
        }

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the view is created while detached; a new RxPermissions is built on
        // every view creation.
        rxPermissions = RxPermissions(activity!!)

    }

    /**
     * Only these three ids are routed here, and any other id falls to the empty else branch.
     */
    @OnClick(R.id.tv_to_coupon, R.id.tv_to_good, R.id.tv_to_url_good)
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_to_coupon -> {
                // The page is addressed by a fixed token string rather than a URL or item id.
                val page = AlibcPage("￥6Hlb0tmolau￥")
                val params = AlibcShowParams(OpenType.Native, false)
                // The pid set here is sent with the open request, and all three branches set the
                // same value.
                val taokeParams = AlibcTaokeParams()
                taokeParams.setPid("YOUR_TAOKE_PID")
                // Both callbacks ignore their arguments: success shows one fixed toast and failure
                // another, whatever the code and msg are.
                AlibcTrade.show(activity, page, params, taokeParams, null, object : AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Toast.makeText(activity, "打开成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            R.id.tv_to_good -> {
                // Opens the item detail page by its numeric item id, with the same show options
                // and pid as the other branches.
                val detailPage = AlibcDetailPage("547579231049")
                val taokeParams = AlibcTaokeParams()
                taokeParams.setPid("YOUR_TAOKE_PID")
                AlibcTrade.show(activity, detailPage, AlibcShowParams(OpenType.Native, false), taokeParams,null, object : AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Toast.makeText(activity, "打开成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            R.id.tv_to_url_good -> {
                // Opens a full item URL; the query parameters are passed to the SDK as written.
                val page = AlibcPage("https://item.taobao.com/item.htm?id=566324174532&ali_trackid=2:YOUR_TAOKE_PID:1523075428_262_1910288188&pvid=10_203.0.113.1_557_1523071799970")
                val params = AlibcShowParams(OpenType.Native, false)
                val taokeParams = AlibcTaokeParams()
                taokeParams.setPid("YOUR_TAOKE_PID")
                AlibcTrade.show(activity, page, params, taokeParams, null, object : AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Toast.makeText(activity, "打开成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            else -> {
            }
        }
    }
    /**
     * Assigned by ButterKnife.bind in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.tv_to_coupon)
    lateinit var tvToCoupon: TextView
    @BindView(R.id.tv_to_good)
    lateinit var tvToGood: TextView

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching the fragment once it
        // is destroyed.
        RxBus.get().unregister(this)
        disposables.clear()
        super.onDestroy()

    }

    /**
     * RxBus delivers here, on the main thread, only events posted with this tag and a String
     * payload.
     */
    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("EVENT_USERINFO")]
    )
    /**
     * The payload is not read; each matching event only writes a debug log line.
     */
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.d(TAG, "LOGIN or EVENT_USERINFO")
    }


}
