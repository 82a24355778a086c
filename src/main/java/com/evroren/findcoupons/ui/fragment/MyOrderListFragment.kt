/*
 * Shows a paged list of order items filtered by an order state taken from the fragment arguments.
 * For each page the base fragment requests, requestData turns the argument label into an integer
 * code, fetches that page from the repository, unwraps the list and appends it. On failure it
 * reports the error through a toast and showError. Subscriptions go into disposables and are
 * cleared in onDestroy.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.MyOrderRecyclerViewAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.MyOrderItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MyOrderListFragment : BaseRecyclerViewFragment<MyOrderItem>() {


    private val TAG = MyOrderListFragment::class.java.simpleName

    /**
     * Collects every subscription from onSubscribe so that onDestroy can dispose of pending
     * requests together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reassigned on every requestData call; because it is lateinit, reading it before the first
     * call throws.
     */
    private lateinit var stateName : String


    override fun initRecyclerView(view: RecyclerView) {
        view.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
                .margin(10)
                .build())
    }

    override fun requestData(refresh: Boolean) {
        Logger.d(TAG, "requestData")
        // If there are no arguments or no "state" entry, the default label is used, which maps to
        // code 0.
        stateName = arguments?.getString("state") ?: "所有订单"
        Logger.d(TAG, "state name is $stateName")
        val state = getStateByName(stateName)
        // The !! throws if the repository has not been set. The current page, the page size of 10
        // and the refresh flag are passed through unchanged.
        AppContext.repository!!
                .getMyOrderList(getCurrentPage(), getPageSize(), state, refresh)
                .map { listWrapper -> listWrapper.list }
                .subscribe(object : ResultObserver<List<MyOrderItem>>() {
                    override fun onRequestError(e: ApiException) {
                        Logger.e(TAG, "onError -- " + e.displayMessage)
                        ToastUtils.show(activity, 3, e.displayMessage)
                        e.printStackTrace()
                        showError(e.displayMessage)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(orders: List<MyOrderItem>) {
                        Logger.e(TAG, "onNext")
                        // Appends this page to the orders already shown.
                        addItems(orders)
                    }
                })
    }

    private fun getStateByName(name: String): Int {
        // Codes are not positions in the list: the third label maps to 4, not 2, and any label not
        // listed maps to 0, like the default.
        return when (name) {
            "所有订单" -> 0
            "失效订单" -> 1
            "有效订单" -> 4
            else -> 0
        }
    }


    override fun getPageSize(): Int = 10

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<MyOrderItem> =
            MyOrderRecyclerViewAdapter(context!!, mRecyclerView)

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.d(TAG, "onItemClick")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        // Disposes of pending requests before the base class tears the fragment down.
        disposables.clear()
        super.onDestroy()
    }
}
