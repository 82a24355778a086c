/*
 * Shows popular posts in a load-more list. convert writes the post text and rebuilds the row's
 * picture strip with one square ImageView per URL, each loaded by Glide. It also wires the share
 * button to ShareImageUtils.downloadImages with the same text and URLs.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.PopularItem
import com.evroren.findcoupons.ui.share.ShareImageUtils
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import java.util.HashMap

/**
 * Popular post rows: text and pictures; the share button sends text and pictures to
 * WeChat Moments.
 */
class PopularListAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<PopularItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_popular)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: PopularItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        baseHolder.setText(R.id.tv_text, item.text)
        val pics = baseHolder.findView<LinearLayout>(R.id.ll_pics)
        // A recycled row still holds the previous post's pictures, so they are cleared first;
        // without this the strip would grow each time the row is reused.
        pics.removeAllViews()
        // Width and height both take this pixel size, so every picture is a square that
        // CENTER_CROP fills.
        val size = mContext.resources.getDimensionPixelSize(R.dimen.popular_pic_size)
        for (url in item.pics) {
            val iv = ImageView(mContext)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            pics.addView(iv, LinearLayout.LayoutParams(size, size))
            Glide.with(mContext).load(url).into(iv)
        }
        baseHolder.findView<View>(R.id.btn_share).setOnClickListener {
            ShareImageUtils.downloadImages(mContext, item.text, item.pics)
        }
    }

    override fun getFooterViewId(): Int = R.layout.progress_item_no_more
}
