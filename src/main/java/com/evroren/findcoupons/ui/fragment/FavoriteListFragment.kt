/*
 * Lists favorites page by page, ten at a time, and lets a row be opened or deleted. requestData
 * pulls a page from AppContext.repository, keeps only its list and passes it to setItems. A tap
 * opens GoodDetailActivity for the row's GoodItem. A long press shows a one-item dialog whose
 * choice stores removedPosition and then calls removeFavorite, which asks the server to delete and
 * drops the row only on success. Every subscription goes into disposables, which onDestroy clears.
 */
package com.evroren.findcoupons.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.FavoriteListAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.FavoriteItem
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.activity.GoodDetailActivity
import com.evroren.framework.exception.ApiException
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FavoriteListFragment : BaseRecyclerViewFragment<FavoriteItem>() {
    private val TAG = FavoriteListFragment::class.java.simpleName
    /**
     * Both page loads and deletes add their subscriptions here, so onDestroy can dispose any still
     * in flight.
     */
    private val disposables = CompositeDisposable()
    /**
     * Adapter index of the row whose delete was last requested. removeFavorite takes that row at
     * once, so each pending delete removes its own row.
     */
    private var removedPosition: Int = 0


    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<FavoriteItem> {
        return FavoriteListAdapter(activity, mRecyclerView)
    }

    override fun getPageSize() = 10

    override fun requestData(refresh: Boolean) {
        Logger.debug(TAG, "requestData")
        val repository = AppContext.repository!!
        // page and pageSize come from the base class; refresh is passed through unchanged.
        repository.getFavoriteList(page, pageSize, refresh)
                .map { it.list }
                .subscribe(object : ResultObserver<List<FavoriteItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: List<FavoriteItem>) {
                        setItems(t)
                    }

                    // displayMessage is read through safe calls because e may be null; the list is
                    // left as it was.
                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- ${e?.displayMessage}")
                        e?.printStackTrace()
                        ToastUtils.showToast(activity, 3, e?.displayMessage)
                    }

                })
    }

    override fun initRecyclerView(view: RecyclerView) {
        view.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context!!).build())
    }

    private fun removeFavorite(item: GoodItem) {

        // removedPosition must be a valid index into mAdapter.items or this throws;
        // onLongItemClick sets it just before calling.
        val row = mAdapter.items[removedPosition]
        val repository = AppContext.repository!!
        // The server delete is keyed on the good's source_platform and source_good_id.
        repository.delGoodFavorite(item.source_platform, item.source_good_id, "")
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: Any) {
                        ToastUtils.showToast(activity, 2, "删除成功")
                        // The row is dropped locally only after the server confirms, at the index
                        // it has then (none once the list has been loaded again).
                        val position = mAdapter.items.indexOf(row)
                        // indexOf gives -1 when the row is gone, so nothing is removed. For rows
                        // A, B, C, deleting B removes index 1 and notifyItemRemoved shifts C to
                        // index 1.
                        if (position >= 0) {
                            mAdapter.items.removeAt(position)
                            mAdapter.notifyItemRemoved(position)
                        }
                    }


                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- ${e?.displayMessage}")
                        e?.printStackTrace()
                        // A failed delete leaves the row in place.
                        ToastUtils.showToast(activity, 3, e?.displayMessage)
                    }
                })
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.debug(TAG, "onItemClick")
        // The row's extra must hold a GoodItem, or the cast throws.
        val good = (mAdapter.getItem(viewHolder.adapterPosition).extra as GoodItem)
        val intent = Intent(activity, GoodDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("gooditem", good)
        bundle.putString("top", "ScrollView")
        bundle.putString("bottom", "ViewPager")
        intent.putExtras(bundle)
        // The safe call means nothing starts if the fragment has no activity.
        activity?.startActivity(intent)
    }

    override fun onLongItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.debug(TAG, "onLongItemClick")
        // 创建文字列表条目
        val items = arrayOf<CharSequence>("删除")

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("操作")
        // 为“列表”设置项目
        builder.setItems(items) { dialog, which ->
            dialog.dismiss()

            // which is the index into items, and only index 0 exists.
            when (which) {
                0 -> {
                    // The position must be stored before removeFavorite runs, because that method
                    // reads it to capture the row.
                    removedPosition = viewHolder.adapterPosition
                    removeFavorite(mAdapter.getItem(viewHolder.adapterPosition).extra as GoodItem)
                }
            }
        }
        builder.create().show()
    }


    override fun onDestroy() {
        // clear disposes every held subscription, so no callback touches the adapter after the
        // fragment is destroyed.
        disposables.clear()
        super.onDestroy()
    }

}
