/*
 * Binds order records into a load-more RecyclerView list using the item_order row. For each
 * MyOrderItem, convert fills in the goods and shop names, payment and estimated income as
 * currency, and a state badge. It also writes a line with the creation time and, when present, the
 * settlement time, and loads the product picture. The base adapter supplies the view holder and
 * calls convert per item, while getLayoutMap and getFooterViewId supply the row and footer
 * layouts.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.MyOrderItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.util.Logger
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.HashMap

class MyOrderRecyclerViewAdapter(mContext: Context, recyclerView: RecyclerView) :
    BaseLoadMoreAdapter<MyOrderItem>(mContext, recyclerView) {

    init {
        Logger.log(TAG, "MyOrderRecyclerViewAdapter enter")
    }

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_order)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: MyOrderItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        // One pattern serves both payment and estimate_effect: a currency-sign prefix and exactly
        // two decimals, with DecimalFormat's default half-even rounding, so 3.456 prints as 3.46
        // after the sign.
        val decimalFormat = DecimalFormat("￥0.00");
        baseHolder.setText(R.id.tv_good_name, item.title)
        // info is nullable; when it is null, null is what gets passed as the shop title.
        baseHolder.setText(R.id.tv_store_name, item.info?.shop_title)
        baseHolder.setText(R.id.tv_payment, decimalFormat.format(item.payment))
        baseHolder.setText(R.id.tv_estimate_income,decimalFormat.format(item.estimate_effect))
        val tv_state = baseHolder.findView<TextView>(R.id.tv_state)
        // States 1, 2 and 3 each get their own label and background. Any other value, including 0,
        // falls to the unknown label with the same gray background as state 1.
        when (item.state) {
            1 -> {
                tv_state.setText("已失效")
                tv_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_ellipse_gray_normal))
            }
            2 -> {
                tv_state.setText("已付款")
                tv_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_ellipse_orange_normal))
            }
            3 -> {
                tv_state.setText("已结算")
                tv_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_ellipse_red_normal))
            }
            else -> {
                tv_state.setText("未知")
                tv_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_ellipse_gray_normal))
            }
        }
        val stringBuilder = StringBuilder()
        // Timestamps are in seconds, so they are multiplied by 1000 for the formatter and printed
        // to the minute in the default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        stringBuilder.append("${sdf.format(item.create_time* 1000)} 创建  ")
        // A settle_time of 0 or below means no settlement yet, so only the creation part is shown;
        // that part already ends with two spaces to separate the two.
        if (item.settle_time > 0) {
            stringBuilder.append("${sdf.format(item.settle_time* 1000)} 结算")
        }
        baseHolder.setText(R.id.tv_time,stringBuilder.toString())
        val iv_good = baseHolder.findView<ImageView>(R.id.iv_good)
        // Glide is asked for the picture only when both info and pict_url are non-null; inside
        // apply, this is the URL string.
        item.info?.pict_url?.apply {
            Glide.with(mContext)
                .load(this)
                .into(iv_good)
        }
    }

    /**
     * Footer layout resource handed to the base load-more adapter.
     */
    override fun getFooterViewId(): Int {
        return R.layout.progress_item_no_more
    }

    companion object {
        private val TAG = "MyOrderRecyclerViewAdapter"
    }

}
