/*
 * Shows DemoItem rows through DemoListAdapter on the shared paged recycler-view base, ten per
 * page, with horizontal dividers inset by a margin of 10. requestData reads a "state" label from
 * the fragment arguments and maps it to a state code through getStateByName. disposables holds
 * subscriptions and is cleared in onDestroy before the base teardown runs.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evroren.findcoupons.adapter.DemoListAdapter
import com.evroren.findcoupons.bean.DemoItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.ui.lazy.BaseRecyclerViewFragment
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable

class DemoListFragment : BaseRecyclerViewFragment<DemoItem>() {
    private val TAG = DemoListFragment::class.java.simpleName

    private lateinit var stateName: String

    private val disposables = CompositeDisposable()

    override fun getRecyclerViewAdapter(): BaseLoadMoreAdapter<DemoItem> {
        // context!! throws if the fragment is not attached when the base asks for the adapter.
        return DemoListAdapter(context!!, mRecyclerView)
    }

    override fun getPageSize() = 10

    override fun requestData(refresh: Boolean) {
        Logger.debug(TAG,"requestData")
        val bundle = arguments
        // With no arguments or no "state" key the fixed default label is used, which
        // getStateByName maps to "all".
        stateName = bundle?.getString("state") ?: "我的好友"
        Logger.debug(TAG, "state name is $stateName")
        val state = getStateByName(stateName)

    }

    private fun getStateByName(name: String): String{
        // Labels must match exactly; any other name, including a blank one, falls to else and also
        // gives "all".
        when (name) {
            "我的推广员" -> {
                return "client"
            }
            "我的客户" -> {
                return "agent"
            }
            "我的好友" -> {
                return "all"
            }
            else -> {
                return "all"
            }
        }

    }

    override fun initRecyclerView(view: RecyclerView) {
        view.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context).margin(10).build())
    }

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder) {
        Logger.debug(TAG,"onItemClick")
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    // Does not call the base implementation.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

}
