/*
 * Subclasses pick the message type, and the base recycler fragment drives paging by calling
 * requestData. requestData asks the repository for one page and hands the list to onLoadSuccess;
 * on error it shows a toast and calls onLoadFailed. Subscriptions are kept in one container that
 * onDestroy clears.
 */
package com.evroren.findcoupons.ui.fragment.MessageFragment

import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.MessageListAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.MessageWrapper
import com.evroren.findcoupons.rx.FindCouponsUtils
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Paged list of the user's messages of one type. Tapping an unread message marks it read.
 */
abstract class BaseMessageListFragment : BaseRecyclerViewFragment<MessageWrapper<Any>>() {
    private val TAG = BaseMessageListFragment::class.java.simpleName
    private val disposables = CompositeDisposable()

    /**
     * The message type listed, as the push types number them.
     */
    abstract fun getMessageType(): Int

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<MessageWrapper<Any>> {
        // Needs the fragment to be attached, or context!! throws.
        return MessageListAdapter(context!!, mRecyclerView)
    }

    override fun getPageSize(): Int = 10

    override fun requestData(refresh: Boolean) {
        Logger.d(TAG, "requestData")
        // The page index comes from the base class and each page holds 10 items; refresh is passed
        // through to the repository unchanged.
        AppContext.repository!!.getMessageList(getPageIndex(), getPageSize(), getMessageType(), refresh)
                .map { it.list }
                .subscribe(object : ResultObserver<List<MessageWrapper<Any>>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(messages: List<MessageWrapper<Any>>) {
                        onLoadSuccess(messages)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.e(TAG, "onError -- " + e.displayMessage)
                        ToastUtils.show(activity, 3, e.displayMessage)
                        onLoadFailed(e.displayMessage)
                    }
                })
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        val position = viewHolder.adapterPosition
        val message = mAdapter.getItem(position)
        // A read value of 0 means unread. The flag is set locally without waiting for the server,
        // and only this row is redrawn. For example, tapping an unread row at position 4 sends its
        // push_id once, sets read to 1 and rebinds row 4; a second tap sends nothing.
        if (message.read == 0) {
            FindCouponsUtils.readMessage(context!!, listOf(message.push_id))
            message.read = 1
            mAdapter.notifyItemChanged(position)
        }
    }

    override fun onDestroy() {
        // Cancels pending page requests so no callback reaches a destroyed fragment.
        disposables.clear()
        super.onDestroy()
    }
}
