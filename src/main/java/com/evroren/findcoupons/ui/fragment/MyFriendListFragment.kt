/*
 * Shows a paged list of friend items filtered by a state read from the fragment arguments. For
 * each page the base fragment requests, requestData turns the argument label into a filter code
 * through getStateByName, fetches that page from the repository, unwraps the list and appends it
 * with addItems. On failure it shows the error message instead. Every subscription is collected in
 * disposables, which onDestroy clears.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.MyFriendAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.MyFriendItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MyFriendListFragment : BaseRecyclerViewFragment<MyFriendItem>() {


    private val TAG = MyFriendListFragment::class.java.simpleName

    /**
     * Holds each subscription handed to onSubscribe, so onDestroy can dispose of them all at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reassigned on every requestData call; because it is lateinit, reading it before the first
     * call throws.
     */
    private lateinit var stateName : String


    override fun initRecyclerView(view: RecyclerView) {
        view.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
                .margin(1)
                .build())
    }

    override fun requestData(refresh: Boolean) {
        Logger.d(TAG, "requestData")
        // If there are no arguments or no "state" entry, the default label is used, and
        // getStateByName maps it to "all".
        stateName = arguments?.getString("state") ?: "我的好友"
        Logger.d(TAG, "state name is $stateName")
        val state = getStateByName(stateName)
        // The !! throws if the repository has not been set. The current page, the page size of 10
        // and the refresh flag are passed through unchanged.
        AppContext.repository!!
                .getMyFriendList(getCurrentPage(), getPageSize(), state, refresh)
                .map { listWrapper -> listWrapper.list }
                .subscribe(object : ResultObserver<List<MyFriendItem>>() {
                    override fun onRequestError(e: ApiException) {
                        Logger.e(TAG, "onError -- " + e.displayMessage)
                        ToastUtils.show(activity, 3, e.displayMessage)
                        e.printStackTrace()
                        showError(e.displayMessage)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(friends: List<MyFriendItem>) {
                        Logger.e(TAG, "onNext")
                        // Appends this page to the items already shown.
                        addItems(friends)
                    }
                })
    }

    private fun getStateByName(name: String): String{
        // Each known label maps to its own code; for example the client label yields "client", and
        // any label not listed falls back to "all", like the default.
        return when (name) {
            "我的好友" -> "all"
            "我的推广员" -> "agent"
            "我的客户" -> "client"
            else ->"all"
        }
    }


    override fun getPageSize(): Int = 10

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<MyFriendItem> =
            MyFriendAdapter(context!!, mRecyclerView)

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
