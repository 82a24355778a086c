/*
 * Lists only type 6 messages; paging and read marking come from the base class.
 */
package com.evroren.findcoupons.ui.fragment.MessageFragment

/**
 * Messages of type 6 (物流信息).
 */
class LogisticsMessageFragment : BaseMessageListFragment() {

    override fun getMessageType(): Int = 6
}
