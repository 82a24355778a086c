/*
 * The base recycler fragment calls requestData for each page. requestData forwards the page index,
 * a page size of 10 and the refresh flag to the service's requestPopularList. It hands the result
 * to onLoadSuccess, or on error shows a toast and calls onLoadFailed. Subscriptions collect in one
 * container that onDestroy clears.
 */
package com.evroren.findcoupons.ui.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.PopularListAdapter
import com.evroren.findcoupons.bean.PopularItem
import com.evroren.findcoupons.interf.GetPopularListInterface
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Paged list of popular posts, with refresh and load more; pages come from the service set by the
 * host. With no service set it loads nothing.
 */
class PopularListFragment : BaseRecyclerViewFragment<PopularItem>() {
    private val TAG = PopularListFragment::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Null until setService runs. setService only stores the value and starts no load, so it must
     * be called before the first requestData that is meant to fetch a page.
     */
    private var service: GetPopularListInterface? = null

    fun setService(service: GetPopularListInterface) {
        this.service = service
    }

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<PopularItem> {
        return PopularListAdapter(context!!, mRecyclerView)
    }

    override fun getPageSize(): Int = 10

    override fun requestData(refresh: Boolean) {
        Logger.d(TAG, "requestData")
        // With no service the method returns before any request, so neither onLoadSuccess nor
        // onLoadFailed is called for this page.
        val service = service ?: return
        service.requestPopularList(getPageIndex(), getPageSize(), refresh)
                .subscribe(object : ResultObserver<List<PopularItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(items: List<PopularItem>) {
                        onLoadSuccess(items)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.e(TAG, "onError -- " + e.displayMessage)
                        ToastUtils.show(activity, 3, e.displayMessage)
                        onLoadFailed(e.displayMessage)
                    }
                })
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        // A tap is only logged; no item data is read.
        Logger.d(TAG, "onItemClick")
    }

    override fun onDestroy() {
        // Cancels in-flight requests so a late reply does not reach a destroyed fragment.
        disposables.clear()
        super.onDestroy()
    }
}
