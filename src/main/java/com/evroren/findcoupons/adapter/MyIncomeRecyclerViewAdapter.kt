/*
 * Binds income records into a load-more RecyclerView list, filling the item_income row from each
 * IncomeItem's text, title, timestamp and signed amount. The base adapter drives the work: it
 * reads the row layout from getLayoutMap, calls convert for each item and takes its footer from
 * getFooterViewId. A tap expands or collapses a row, and that state is stored on the item itself
 * so a later rebind shows it again.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.util.Logger
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.HashMap

class MyIncomeRecyclerViewAdapter(mContext: Context, recyclerView: RecyclerView) :
    BaseLoadMoreAdapter<IncomeItem>(mContext, recyclerView) {
    init {
        Logger.log(TAG, "MyIncomeRecyclerViewAdapter enter")
    }

    /**
     * Only TYPE_DATA is given a layout, so this adapter registers no other row type.
     */
    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_income)

        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: IncomeItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        val tv_money_desc = baseHolder.findView<TextView>(R.id.tv_money_desc)
        // Always prints two decimals with the currency character as a literal suffix, so an amount
        // of 12.5 becomes 12.50 followed by it; the sign comes from item.flag, prepended below.
        val decimalFormat = DecimalFormat("0.00元");
        tv_money_desc.setText(item.text)
        baseHolder.setText(R.id.tv_type, item.title)
        val sdf = SimpleDateFormat("MM-dd")
        val sdf2 = SimpleDateFormat("HH:mm")
        // create_time is in seconds and the formatter takes milliseconds, hence the factor 1000:
        // 86400 becomes 86400000 ms, one day after the epoch, shown in the device's default time
        // zone.
        baseHolder.setText(R.id.tv_date, "${sdf.format(item.create_time * 1000)}")
        baseHolder.setText(R.id.tv_time, "${sdf2.format(item.create_time * 1000)}")
        baseHolder.setText(R.id.tv_money,"${item.flag}${decimalFormat.format(item.amount)}")
        val iv_arrow = baseHolder.findView<ImageView>(R.id.iv_arrow)
        val view_main = baseHolder.findView<View>(R.id.view_main)
        // The stored expand state is applied on every bind because a recycled holder may still
        // show another item's state.
        if (item.view_expand) {
            tv_money_desc.maxLines = 100
            iv_arrow.setImageResource(R.drawable.ic_arrow_up)
        } else {
            tv_money_desc.maxLines = 1
            iv_arrow.setImageResource(R.drawable.ic_arrow_down)
        }

        // This replaces any listener left from a previous bind. The click flips the flag on the
        // item and updates this holder's views directly, without asking the adapter to rebind.
        view_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                item.view_expand = !item.view_expand
                if (item.view_expand) {
                    tv_money_desc.maxLines = 100
                    iv_arrow.setImageResource(R.drawable.ic_arrow_up)
                } else {
                    tv_money_desc.maxLines = 1
                    iv_arrow.setImageResource(R.drawable.ic_arrow_down)
                }
            }
        })

    }

    /**
     * Footer layout resource handed to the base load-more adapter.
     */
    override fun getFooterViewId(): Int {
        return R.layout.progress_item_no_more
    }

    companion object {
        private val TAG = "MyIncomeRecyclerViewAdapter"
    }

}
