/*
 * Shows AwesomeMomentItem entries as rows in a BaseLoadMoreAdapter list. getLayoutMap maps
 * TYPE_DATA to one row layout, and getFooterViewId gives the no-more footer. convert fills one row
 * from one item: a circle-cropped portrait, the nickname and the weixin value. The row's button
 * copies weixin to the clipboard and then calls CommonUtils.startWechat.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.AwesomeMomentItem
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import java.util.HashMap

class AwesomeMomentRecyclerViewAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<AwesomeMomentItem>(mContext, recyclerView) {

    companion object {
        private val TAG = "AwesomeMomentRecyclerViewAdapter"
    }


    init {
        Logger.log(TAG, "AwesomeMomentRecyclerViewAdapter enter")
    }



    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_awesome_moment)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: AwesomeMomentItem, position: Int) {
        val baseHolder = holder as BaseViewHolder
        val ivPortrait = baseHolder.findView<ImageView>(R.id.iv_portrait)
        // A null headimgurl loads the bundled default_portrait drawable with the same circle crop.
        // Both branches start a load, so a recycled row gets a new image either way.
        if (item.headimgurl != null) {
            Glide.with(mContext)
                    .load(item.headimgurl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        } else {
            Glide.with(mContext)
                    .load(R.drawable.default_portrait)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        }
        baseHolder.setText(R.id.tv_title, item.nickname)
        baseHolder.setText(R.id.tv_wechat_account, item.weixin)
        val btnAddWechatFriend = baseHolder.findView<Button>(R.id.btn_add_wechat_friend)
        // The listener captures this bind's item, and each bind replaces the listener, so a click
        // acts on the row's current weixin value. The clipboard copy happens before the switch to
        // the other app.
        btnAddWechatFriend.setOnClickListener {
            AppUtils.copyToClipboard(item.weixin)
            CommonUtils.startWechat(mContext)
        }
    }

    override fun getFooterViewId(): Int  = R.layout.progress_item_no_more
}
