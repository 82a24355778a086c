/*
 * Shows friends in a load-more list. Each row gets the nickname, the WeChat account and a portrait
 * loaded by Glide and cropped to a circle, while getLayoutMap and getFooterViewId give the row and
 * footer layouts.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.MyFriendItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import java.util.HashMap

/**
 * Friend rows: circle portrait, nickname and WeChat account.
 */
class MyFriendAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<MyFriendItem>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_my_friend)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: MyFriendItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        baseHolder.setText(R.id.tv_title, item.nickname)
        baseHolder.setText(R.id.tv_wechat_account, item.weixin)
        // A null headimgurl loads the default_portrait drawable instead. The circle crop applies
        // to either source, so rows with and without a portrait keep the same round shape.
        Glide.with(mContext).load(item.headimgurl ?: R.drawable.default_portrait)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(baseHolder.findView<ImageView>(R.id.iv_portrait))
    }

    override fun getFooterViewId(): Int = R.layout.progress_item_no_more
}
