/*
 * Loads one category of income records page by page into a load-more list. The framework base
 * calls requestData with a refresh flag. It reads the "state" argument, turns that label into a
 * numeric code and asks the repository for page pageIndex of pageSize items. ListExtractor then
 * unwraps the ListWrapper, and the resulting list goes to handleList, while failures show a toast
 * and the error view. Each subscription is kept in disposables until onDestroy clears them.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.MyBillRecyclerViewAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class BillListFragment : BaseRecyclerViewFragment<IncomeItem>() {

    private val tag = BillListFragment::class.java.simpleName


    private var stateName: String? = null

    private val disposables = CompositeDisposable()

    /**
     * The base class reads this as pageSize, so every getIncomeList call asks for 10 records.
     */
    override fun getPageSize(): Int {
        return 10
    }

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<IncomeItem> {
        // context!! throws if the base asks for the adapter while the fragment is detached.
        return MyBillRecyclerViewAdapter(context!!, mRecyclerView)
    }

    override fun requestData(refresh: Boolean) {
        Logger.d(tag, "requestData")

        val args = arguments
        // If there are no arguments or no "state" key, the first label is used, so code 2 is
        // requested by default.
        stateName = args?.getString("state") ?: "推广收益"

        Logger.d(tag, "state name is ${stateName}")
        val state = getStateCode(stateName!!)
        // repository!! throws if AppContext has no repository yet; the refresh flag is passed
        // through unchanged.
        AppContext.repository!!.getIncomeList(pageIndex, pageSize, state, refresh)
            .map(ListExtractor)
            .subscribe(object : ResultObserver<MutableList<IncomeItem>>() {
                override fun onSubscribe(d: Disposable) {
                    // Keeping the Disposable lets onDestroy cancel a request still in flight.
                    disposables.add(d)
                }

                override fun onNext(incomeList: MutableList<IncomeItem>) {
                    Logger.e(tag, "onNext")
                    handleList(incomeList)
                }

                override fun onRequestError(e: ApiException) {
                    Logger.e(tag, "onError -- " + e.displayMessage)
                    // The error is shown twice: as a toast, and through the base class's error
                    // state via showError.
                    ToastUtils.show(activity, 3, e.displayMessage)
                    e.printStackTrace()
                    showError(e.displayMessage)
                }
            })
    }

    /**
     * Matching is on the exact label text: the first label gives 2 and the second gives 1. The
     * third label and any unknown string both give 0.
     */
    private fun getStateCode(s: String): Int {
        return when (s) {
            "推广收益" -> 2
            "订单收益" -> 1
            "所有收益" -> 0
            else -> 0
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val divider = HorizontalDividerItemDecoration.Builder(context)
            .margin(10).build()
        recyclerView.addItemDecoration(divider)
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.d(tag, "onItemClick")
    }

    override fun onDestroy() {
        // clear() disposes every added subscription and leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * A stateless singleton, so every request shares one instance; it returns the wrapper's own
     * list object rather than a copy.
     */
    internal object ListExtractor : Function<ListWrapper<IncomeItem>, MutableList<IncomeItem>> {
        @Throws(Exception::class)
        override fun apply(listWrapper: ListWrapper<IncomeItem>): MutableList<IncomeItem> {
            return extractList(listWrapper)
        }

        private fun extractList(listWrapper: ListWrapper<IncomeItem>): MutableList<IncomeItem> {
            return listWrapper.list
        }
    }


}
