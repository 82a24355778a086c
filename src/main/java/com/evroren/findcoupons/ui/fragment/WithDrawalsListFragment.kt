/*
 * Shows a paged list of withdrawal records in a recycler view. requestData asks the app repository
 * for one page using page and pageSize, keeps only the list inside the returned wrapper, and
 * passes it to setItems. Every subscription goes into one CompositeDisposable, which is cleared in
 * onDestroy. Long presses record the adapter position, and the list-dialog callback only logs the
 * chosen value.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.avast.android.dialogs.iface.IListDialogListener
import com.evroren.findcoupons.adapter.WithDrawalsRecyclerViewAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.bean.WithDrawalsItemBean
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class WithDrawalsListFragment : BaseRecyclerViewFragment<WithDrawalsItemBean>(), IListDialogListener {
    private val tag = WithDrawalsListFragment::class.java.simpleName

    /**
     * Starts at 0, so any read before the first long press refers to the first row.
     */
    private var longSelectedPosition: Int = 0

    override fun getPageSize(): Int {
        return 15
    }

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<WithDrawalsItemBean> {
        return WithDrawalsRecyclerViewAdapter(context!!, mRecyclerView)
    }

    override fun requestData(refresh: Boolean) {
        Logger.d(tag, "requestData")
        // The !! throws if the repository has not been set, and refresh is passed through
        // unchanged.
        AppContext.repository!!.getWithDrawalsList(page, pageSize, refresh)
                .map { withDrawalsListWrapper: ListWrapper<WithDrawalsItemBean> -> withDrawalsListWrapper.list }
                .subscribe(object : ResultObserver<List<WithDrawalsItemBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets onDestroy dispose of a request that is
                        // still pending.
                        disposables.add(d)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.e(tag, "onError -- " + e.errorMessage)
                        ToastUtils.showToast(activity, 3, e.errorMessage)
                        e.printStackTrace()
                        // Errors appear twice, as a toast and through the base fragment's error
                        // view.
                        showError(e.errorMessage)
                    }

                    override fun onNext(withDrawalsList: List<WithDrawalsItemBean>) {
                        Logger.e(tag, "onNext")
                        setItems(withDrawalsList)
                    }
                })
    }

    override fun initRecyclerView(view: RecyclerView) {
        view.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context!!).build())
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.d(tag, "onItemClick")
    }

    override fun onLongItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.d(tag, "onLongItemClick")
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending, and that
        // value is stored as is.
        longSelectedPosition = viewHolder.adapterPosition
    }

    override fun onListItemSelected(value: CharSequence, number: Int, requestCode: Int) {
        Logger.d(tag, "CharSequence is " + value)
    }

    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        // clear disposes every pending subscription but leaves the container usable, and it runs
        // before the base class tears down.
        disposables.clear()
        super.onDestroy()
    }

    companion object {

        private val orderMenuId = 1
    }
}
