/*
 * Shows goods in a paged two-column grid and opens a detail screen when one is tapped. requestData
 * passes the inherited currentPage and a page size of 20 to goodListRequest. ListExtractor unwraps
 * the response to its list, and the observer either appends the items or shows the error message.
 * Every subscription goes into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import butterknife.OnClick
import com.evroren.findcoupons.R
import com.evroren.findcoupons.adapter.GoodItemRecyclerViewAdapter
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.interf.GetGoodListInterface
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.activity.GoodDetailActivity
import com.evroren.framework.exception.ApiException
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class GoodListFragment : BaseRecyclerViewFragment<GoodItem>() {

    /**
     * Set from outside the fragment; while it is null, requestData returns without making a
     * request.
     */
    var goodListRequest: GetGoodListInterface? = null


    private val TAG = GoodListFragment::class.java.simpleName

    /**
     * Holds every subscription made by requestData so that onDestroy can drop them all together.
     */
    private val disposables = CompositeDisposable()

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<GoodItem> {
        return GoodItemRecyclerViewAdapter(context!!, mRecyclerView)
    }

    override fun getPageSize(): Int {
        return 20
    }

    override fun requestData(refresh: Boolean) {
        Logger.debug(TAG, "requestData")
        // This guard keeps the !! on the next line from throwing; a null request loads nothing and
        // shows no error.
        goodListRequest ?: return
        // map turns each ListWrapper into its bare list, so the observer receives a List<GoodItem>
        // typed as Any, which onNext casts back.
        goodListRequest!!.requestGoodList(currentPage, getPageSize(), refresh)
                .map(ListExtractor)
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.errorMessage)
                        e.printStackTrace()
                        showError(e.errorMessage)
                    }

                    override fun onNext(goodBeanList: Any) {
                        showGoodList(goodBeanList as List<GoodItem>)
                    }

                    fun showGoodList(goodBeanList: List<GoodItem>) {
                        Logger.error(TAG, "onNext")
                        addItems(goodBeanList)
                    }
                })
    }

    override fun initRecyclerView(view: RecyclerView) {
        // Two items per row.
        view.layoutManager = GridLayoutManager(activity, 2)
    }

    @OnClick
    fun onClick(view: View) {
        when (view.id) {
        }
    }

    override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?) {
        // The item is looked up by its adapter position at tap time; a null viewHolder makes the
        // !! throw.
        val item = mAdapter.getItem(viewHolder!!.adapterPosition)
        val intent = Intent(activity, GoodDetailActivity::class.java)
        val bundle = Bundle()
        // The tapped item is passed as a Parcelable under "gooditem", together with two fixed
        // string extras.
        bundle.putParcelable("gooditem", item)
        bundle.putString("top", "ScrollView")
        bundle.putString("bottom", "ViewPager")
        intent.putExtras(bundle)
        activity?.startActivity(intent)
    }


    override fun onDestroy() {
        // Disposing pending requests here stops late results from reaching addItems or showError
        // after the fragment is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    private object ListExtractor : Function<ListWrapper<GoodItem>, List<GoodItem>> {

        override fun apply(goodBeanListWrapper: ListWrapper<GoodItem>): List<GoodItem> {
            return goodBeanListWrapper.list
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_good_list
    }

}
