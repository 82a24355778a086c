/*
 * Shows demo rows in a load-more list. getLayoutMap ties the data view type to the one-line row
 * layout, convert writes each item's text, and getFooterViewId gives the footer layout.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.DemoItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import java.util.HashMap

/**
 * Demo rows: one line of text per item.
 */
class DemoListAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<DemoItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_demo)
        return map
    }

    /**
     * DemoItem has no fields and no toString of its own, so the text is Object.toString: the class
     * name, an at sign and a hex hash code.
     */
    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: DemoItem, position: Int) {
        (holder as BaseViewHolder).setText(R.id.tv_title, item.toString())
    }

    override fun getFooterViewId(): Int = R.layout.progress_item_no_more
}
