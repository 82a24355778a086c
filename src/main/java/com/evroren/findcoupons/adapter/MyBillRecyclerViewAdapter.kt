/*
 * Shows IncomeItem records as bill rows in a BaseLoadMoreAdapter list, with one TYPE_DATA layout
 * and a no-more footer. convert maps the numeric type to a label and shows the title and the
 * formatted update time. It writes amount after the flag sign, in red when flag is "+" and in
 * black otherwise.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.util.Logger
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.HashMap

class MyBillRecyclerViewAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<IncomeItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_bill)
        return map
    }

    companion object {
        private val TAG = "MyBillRecyclerViewAdapter"
    }

    init {
        Logger.log(TAG, "MyIncomeRecyclerViewAdapter enter")
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: IncomeItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        // Types 4, 5 and 6 share one label. Any other type clears the label, so a recycled row
        // does not keep the previous bind's text.
        when (item.type) {
            1 -> baseHolder.setText(R.id.tv_type,"订单佣金")
            2 -> baseHolder.setText(R.id.tv_type,"推广佣金")
            4 -> baseHolder.setText(R.id.tv_type,"提现申请")
            5 -> baseHolder.setText(R.id.tv_type,"提现申请")
            6 -> baseHolder.setText(R.id.tv_type,"提现申请")
            else -> baseHolder.setText(R.id.tv_type,"")
        }
        // The pattern always shows two decimals and adds a fixed suffix. With flag "+" and amount
        // 3.5, the text is "+ 3.50" followed by that suffix.
        val currentPriceFormat = DecimalFormat("0.00元")
        baseHolder.setText(R.id.tv_title, item.title)
        // update_time is in seconds
        baseHolder.setText(R.id.tv_extra, SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.update_time * 1000))
        val tvMoney = baseHolder.findView<TextView>(R.id.tv_money)
        tvMoney.text = item.flag + " " +currentPriceFormat.format(item.amount)
        // Both branches set a color, so a recycled row does not keep the previous item's red.
        if (item.flag == "+") {
            tvMoney.setTextColor(Color.RED)
        } else {
            tvMoney.setTextColor(Color.BLACK)
        }
    }

    override fun getFooterViewId(): Int  = R.layout.progress_item_no_more
}
