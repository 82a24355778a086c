/*
 * Shows a paged list of member goods where exactly one row carries a selection mark. The base
 * fragment calls requestData; the repository reply is unwrapped by MemberGoodListMapper and handed
 * to onLoadSuccess, or to onLoadFailed on error. Both a loaded page and a click post a goods item
 * on RxBus under "EVENT_UPDATE_MONEY", so listeners always get the item being shown.
 * lastSelectedPosition links the clicks to the load handler, which resets it when the first page
 * arrives.
 */
package com.evroren.findcoupons.ui.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.adapter.MemberGoodListAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.MemberGoodItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MemberGoodListFragment : BaseRecyclerViewFragment<MemberGoodItem>() {
    private val TAG = MemberGoodListFragment::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Adapter position of the row marked as selected, used to clear its mark on the next click.
     */
    private var lastSelectedPosition = 0

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<MemberGoodItem> {
        return MemberGoodListAdapter(context!!, mRecyclerView)
    }

    override fun requestData(refresh: Boolean) {
        Logger.info(TAG, "requestData")
        AppContext.repository!!.getMemberGoodList(getPageIndex(), this.getPageSize(), refresh)
                .map(MemberGoodListMapper)
                .subscribe(object : ResultObserver<List<MemberGoodItem>>() {
                    override fun onSubscribe(disposable: Disposable) {
                        // Kept so onDestroy can cancel a request still in flight.
                        disposables.add(disposable)
                    }

                    override fun onNext(goodBeanList: List<MemberGoodItem>) {
                        handleList(goodBeanList)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.getDisplayMessage())
                        ToastUtils.showToast(activity, 3, e.getDisplayMessage())
                        e.printStackTrace()
                        // Hands the error to the base fragment so it can end its loading state.
                        onLoadFailed(e.getDisplayMessage())
                    }

                    private fun handleList(goodBeanList: List<MemberGoodItem>) {
                        Logger.error(TAG, "onNext")
                        if (goodBeanList.size > 0) {
                            // Every non-empty page, later pages included, posts its first item, so
                            // listeners switch to that item after each load.
                            RxBus.get().post("EVENT_UPDATE_MONEY", goodBeanList[0])
                        }
                        // A first page replaces the rows, so the mark starts again at the first.
                        if (getPageIndex() == 0) lastSelectedPosition = 0
                        onLoadSuccess(goodBeanList)
                    }
                })
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.info(TAG, "onItemClick")
        // Example: with lastSelectedPosition 0, a click on row 3 unmarks row 0, marks row 3, posts
        // row 3's item and stores 3.
        val position = viewHolder.adapterPosition
        // Move the selection mark from the previously selected item to the clicked one
        mAdapter.getItem(lastSelectedPosition)!!.selected = false
        mAdapter.getItem(position)!!.selected = true

        RxBus.get().post("EVENT_UPDATE_MONEY", mAdapter.getItem(position)!!)
        lastSelectedPosition = position
        // A full refresh redraws both the old and the new row so their marks match the data.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Cancels pending requests before the fragment is torn down.
        disposables.clear()
        super.onDestroy()
    }

    override fun getPageSize(): Int {
        return 10
    }
}
