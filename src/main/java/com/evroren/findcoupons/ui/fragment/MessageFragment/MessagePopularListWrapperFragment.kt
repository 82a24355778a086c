/*
 * Narrows the base message list to type 3; all behaviour is inherited.
 */
package com.evroren.findcoupons.ui.fragment.MessageFragment

/**
 * Messages of type 3 (人气推荐).
 */
class MessagePopularListWrapperFragment : BaseMessageListFragment() {

    override fun getMessageType(): Int = 3
}
