/*
 * Binds withdrawal records into a load-more RecyclerView list using the item_withdrawals_view row.
 * convert splits each record's creation time into a date and a time of day, shows the raw amount,
 * and turns the numeric state into a status label and text color. For the two failure states it
 * also shows a reason line. The base adapter calls convert for each item and reads the row and
 * footer layouts from getLayoutMap and getFooterViewId.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.WithDrawalsItemBean
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.util.Logger
import java.text.SimpleDateFormat
import java.util.HashMap

class WithDrawalsRecyclerViewAdapter(mContext: Context, recyclerView: RecyclerView) :
    BaseLoadMoreAdapter<WithDrawalsItemBean>(mContext, recyclerView) {

    init {
        Logger.log(TAG, "WithDrawalsRecyclerViewAdapter enter")
    }

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_withdrawals_view)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, bean: WithDrawalsItemBean, position: Int) {
        // Formatters are built anew on each bind and use the default locale and time zone. The
        // seconds-based create_time is scaled by 1000, so a value of 60 would show as 00:01:00
        // under a UTC time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val sdf2 = SimpleDateFormat("HH:mm:ss")
        val baseHolder = holder as BaseViewHolder
        baseHolder.setText(R.id.tv_date,"${sdf.format(bean.create_time * 1000)}")
        baseHolder.setText(R.id.tv_time, "${sdf2.format(bean.create_time * 1000)}")
        // The amount is printed with Kotlin's toString rather than a DecimalFormat, so no fixed
        // number of decimals is applied.
        baseHolder.setText(R.id.tv_money,"${bean.amount.toString()}")

        val tv_state = baseHolder.findView<TextView>(R.id.tv_state)
        val tv_desc = baseHolder.findView<TextView>(R.id.tv_desc)

        // States 0 to 2 hide tv_desc; states 3 and 4 show it with extra's message, which is null
        // when extra is null. For any other state no branch runs, so the label, color and
        // visibility stay as the holder last had them.
        when (bean.state) {
            0 -> {
                // 待审核
                tv_state.setText("待审核")
                // The hex literal exceeds the Int range and is a Long in Kotlin, so toInt keeps
                // its low 32 bits as the ARGB int that setTextColor expects.
                tv_state.setTextColor(0xFFff9800.toInt())
                tv_desc.setVisibility(View.GONE)
            }

            1 -> {
                // 待支付
                tv_state.setText("待支付")
                tv_state.setTextColor(0xFFff9800.toInt())
                tv_desc.setVisibility(View.GONE)
            }

            2 -> {
                // 已支付
                tv_state.setText("已支付")
                tv_state.setTextColor(0xFF259b24.toInt())
                tv_desc.setVisibility(View.GONE)
            }

            3 -> {
                // 审核不通过
                tv_state.setText("审核不通过")
                tv_state.setTextColor(0xFFe51c23.toInt())
                tv_desc.setVisibility(View.VISIBLE)
                tv_desc.setText(bean.extra?.message)
            }

            4 -> {
                // 支付失败
                tv_state.setText("支付失败")
                tv_state.setTextColor(0xFFe51c23.toInt())
                tv_desc.setVisibility(View.VISIBLE)
                tv_desc.setText(bean.extra?.message)
            }

        }





    }

    /**
     * Footer layout handed to the base load-more adapter; all three adapters here return the same
     * one.
     */
    override fun getFooterViewId(): Int {
        return R.layout.progress_item_no_more
    }

    companion object {
        private val TAG = "WithDrawalsRecyclerViewAdapter"
    }
}
