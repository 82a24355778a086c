/*
 * Shows GoodItem entries as grid cells in a BaseLoadMoreAdapter list, with one TYPE_DATA layout
 * and a no-more footer. For each cell, convert first reads source_platform to choose the source
 * badge's visibility, a price label and a title indent. It then fills in the title, the coupon
 * value, the original and reduced prices and source_volume. Last, it loads the picture with Glide,
 * using a placeholder, a thumbnail and a cross-fade.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.util.Logger
import java.text.DecimalFormat
import java.util.HashMap

class GoodItemRecyclerViewAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<GoodItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_goodview_grid)
        return map
    }

    companion object {
        private val TAG = "GoodItemRecyclerViewAdapter"
    }
    init {
        Logger.log(TAG, "GoodItemRecyclerViewAdapter enter")
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, bean: GoodItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        // Both formats are built again on every bind. The price pattern puts a fixed symbol before
        // the number and always shows two decimals, so 12.5 becomes the symbol then 12.50. The
        // coupon pattern rounds to a whole number and adds a fixed suffix, so 5.0 gives 5 then the
        // suffix.
        val currentPriceFormat = DecimalFormat("\uffe50.00")
        val couponFormat = DecimalFormat("0元券")
        var priceLabel = ""
        var titleIndent = ""
        val tvSource = baseHolder.findView<TextView>(R.id.tv_source)
        // Only "tm" gets a title indent. Any value not listed here leaves priceLabel and
        // titleIndent empty, so the original price then shows with no label in front.
        when(bean.source_platform) {
            "tm" -> {
                tvSource.visibility = View.VISIBLE
                priceLabel = "天猫价"
                // indent the title so it does not overlap the source label
                titleIndent = "　　"
            }
            "tb" -> {
                tvSource.visibility = View.INVISIBLE
                priceLabel = "淘宝价"
            }
            "jd" -> {
                tvSource.visibility = View.INVISIBLE
                priceLabel = "京东价"
            }
        }
        baseHolder.setText(R.id.tv_good_name, titleIndent + bean.title)
        baseHolder.setText(R.id.tv_coupon_value, couponFormat.format(bean.extra.coupon_value))
        baseHolder.setText(R.id.tv_origin_price, priceLabel + currentPriceFormat.format(bean.price))
        baseHolder.setText(R.id.tv_price, "券后价" +currentPriceFormat.format(bean.reduced_price))
        baseHolder.setText(R.id.tv_month_volume, bean.source_volume.toString())
        val ivGood = baseHolder.findView<ImageView>(R.id.iv_good)
        val requestOptions = RequestOptions().placeholder(R.drawable.good_loading)
        // thumbnail(0.3f) first shows a copy at 30% of full size, and the placeholder covers the
        // wait before any image arrives. The final image then fades in over 500 ms.
        Glide.with(mContext).load(bean.extra.pict_url).transition(DrawableTransitionOptions().crossFade(500)).apply(requestOptions).thumbnail(0.3f).into(ivGood)
    }

    override fun getFooterViewId(): Int  = R.layout.progress_item_no_more
}
