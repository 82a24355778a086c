/*
 * Gives the base message list type 2 and adds nothing else.
 */
package com.evroren.findcoupons.ui.fragment.MessageFragment

/**
 * Messages of type 2 (订单提醒).
 */
class OrderMessageFragment : BaseMessageListFragment() {

    override fun getMessageType(): Int = 2
}
