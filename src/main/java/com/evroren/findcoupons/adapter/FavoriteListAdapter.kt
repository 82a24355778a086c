/*
 * Shows favourite goods in a load-more list. Each FavoriteItem wraps a GoodItem: convert reads the
 * title and reduced price from it and the picture URL from its nested Extra, while getLayoutMap
 * and getFooterViewId give the row and footer layouts.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.FavoriteItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import java.text.DecimalFormat
import java.util.HashMap

/**
 * Favourite goods rows: picture, title and the price after coupon.
 */
class FavoriteListAdapter(mContext: Context?, recyclerView: RecyclerView) : BaseLoadMoreAdapter<FavoriteItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_favorite)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: FavoriteItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        val good = item.extra
        baseHolder.setText(R.id.tv_good_name, good.title)
        // The pattern puts the symbol before exactly two decimals, so a reduced_price of 19.9
        // shows as ￥19.90 after the label.
        baseHolder.setText(R.id.tv_price, "券后价" + DecimalFormat("￥0.00").format(good.reduced_price))
        // The placeholder shows while the picture loads, so a recycled row does not keep showing
        // the previous good's picture meanwhile.
        Glide.with(mContext).load(good.extra.pict_url)
                .apply(RequestOptions().placeholder(R.drawable.good_loading))
                .into(baseHolder.findView<ImageView>(R.id.iv_good))
    }

    override fun getFooterViewId(): Int = R.layout.progress_item_no_more
}
