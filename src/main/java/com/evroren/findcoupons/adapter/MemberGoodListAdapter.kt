/*
 * Shows membership plans in a load-more list, one row per MemberGoodItem with its title and price.
 * The row's selected state mirrors the item's selected flag, so changing the chosen plan means
 * updating the flags and binding the rows again.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.MemberGoodItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import java.text.DecimalFormat
import java.util.HashMap

/**
 * Member plan rows: title and price; the selected plan's row is marked.
 */
class MemberGoodListAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<MemberGoodItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_member_good)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: MemberGoodItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        baseHolder.setText(R.id.tv_title, item.title)
        baseHolder.setText(R.id.tv_price, DecimalFormat("￥0.00").format(item.price))
        // Set on every bind, so a recycled row drops the mark of the plan it showed before.
        holder.itemView.isSelected = item.selected
    }

    override fun getFooterViewId(): Int = R.layout.progress_item_no_more
}
