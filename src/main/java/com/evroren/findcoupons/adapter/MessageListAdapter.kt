/*
 * Shows messages in a load-more list, writing each MessageWrapper's text and its creation time as
 * date and minute. SimpleDateFormat uses the device's default time zone, so a create_time of 0
 * shows as 1970-01-01 08:00 on a UTC+8 device.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.MessageWrapper
import com.evroren.framework.adapter.BaseLoadMoreAdapter
import com.evroren.framework.adapter.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Message rows: text, time and a mark while unread.
 */
class MessageListAdapter(mContext: Context, recyclerView: RecyclerView) : BaseLoadMoreAdapter<MessageWrapper<Any>>(mContext, recyclerView) {

    override fun getLayoutMap(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        map.put(TYPE_DATA, R.layout.item_message)
        return map
    }

    override fun convert(mContext: Context, holder: RecyclerView.ViewHolder, item: MessageWrapper<Any>, position: Int) {
        val baseHolder = holder as BaseViewHolder
        baseHolder.setText(R.id.tv_title, item.text)
        // create_time is in seconds.
        baseHolder.setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.create_time * 1000)))
        // Only a read value of exactly 0 shows the mark. It is set on every bind, so a recycled
        // row never keeps an old mark.
        baseHolder.setVisible(R.id.view_unread, item.read == 0)
    }

    override fun getFooterViewId(): Int = R.layout.progress_item_no_more
}
