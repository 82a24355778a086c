/*
 * Passes type 1 to the base list, which does all the loading.
 */
package com.evroren.findcoupons.ui.fragment.MessageFragment

/**
 * Messages of type 1 (系统通知).
 */
class SystemMessageFragment : BaseMessageListFragment() {

    override fun getMessageType(): Int = 1
}
