/*
 * Shows a paged list of income records in a recycler view whose base fragment decides when to load
 * and which page is current. Each load reads the "state" argument, turns it into a numeric code
 * with getStateByName, and asks the repository for one page of that kind. IncomeListMapper unwraps
 * the reply into a plain list, which goes to onLoadSuccess; errors go to onLoadFailed. Every
 * subscription is kept in disposables so onDestroy can cancel it.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.evroren.findcoupons.adapter.MyIncomeRecyclerViewAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class IncomeListFragment : BaseRecyclerViewFragment<IncomeItem>() {
    private val TAG = IncomeListFragment::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Set again at the start of each requestData, so reading it before the first request throws.
     */
    private lateinit var stateName: String

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<IncomeItem> {
        return MyIncomeRecyclerViewAdapter(context!!, mRecyclerView)
    }

    override fun requestData(refresh: Boolean) {
        Logger.info(TAG, "requestData")
        // With no arguments or no "state" key, the fragment loads as the "推广收益" tab.
        stateName = arguments?.getString("state") ?: "推广收益"
        Logger.info(TAG, "state name is " + stateName)
        val state = getStateByName(stateName)
        AppContext.repository!!.getIncomeList(getPageIndex(), this.getPageSize(), state, refresh)
                .map(IncomeListMapper)
                .subscribe(object : ResultObserver<List<IncomeItem>>() {
                    override fun onSubscribe(disposable: Disposable) {
                        // Keeping the disposable lets onDestroy cancel a request that is still
                        // running.
                        disposables.add(disposable)
                    }

                    override fun onNext(incomeItemList: List<IncomeItem>) {
                        handleList(incomeItemList)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.getDisplayMessage())
                        ToastUtils.showToast(activity, 3, e.getDisplayMessage())
                        e.printStackTrace()
                        // The toast informs the user, while onLoadFailed passes the error on to
                        // the base fragment.
                        onLoadFailed(e.getDisplayMessage())
                    }

                    private fun handleList(incomeItemList: List<IncomeItem>) {
                        Logger.error(TAG, "onNext")
                        onLoadSuccess(incomeItemList)
                    }
                })
    }

    // Maps the income type label to the state code sent with the request
    private fun getStateByName(name: String): Int {
        // Any label other than the two listed also yields 2, so "订单收益" gives 1 and every other
        // name gives 2.
        var result = 2
        when (name) {
            "推广收益" -> result = 2
            "订单收益" -> result = 1
        }
        return result
    }

    override fun initRecyclerView(view: RecyclerView) {
        // One horizontal divider with a margin of 10 goes between rows.
        view.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).margin(10).build())
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.info(TAG, "onItemClick")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        // Cleared before super so no late result reaches a destroyed view.
        disposables.clear()
        super.onDestroy()
    }

    override fun getPageSize(): Int {
        // Sent with getPageIndex, so each request asks for ten records.
        return 10
    }

}
