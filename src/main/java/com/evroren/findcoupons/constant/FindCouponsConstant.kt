/*
 * Holds the app's shared constants in nested objects: an app id, event-type and bus-command
 * strings, intent extra keys, page names opened by URL, and a message-type table. It has no state
 * beyond these values. For the string constants, the value itself is what any sender and receiver
 * must agree on, not the property name.
 */
package com.evroren.findcoupons.constant

import com.evroren.findcoupons.bean.MessageItem

/**
 * Define the constants used in the APP
 */

object FindCouponsConstant {
    object WechatConfig {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

    /**
     * The event type DEFINE
     */
    object EventType {
        /**
         * Each value repeats its property name, so renaming a property while leaving its string
         * unchanged keeps the same key.
         */
        const val START_WEASSIST_ACTION = "START_WEASSIST_ACTION"
        const val STOP_WEASSIST_ACTION = "STOP_WEASSIST_ACTION"
        const val NEXT_WEASSIST_ACTION = "NEXT_WEASSIST_ACTION"
        const val UPDATE_FLOAT_MENU_TEXT3 = "UPDATE_FLOAT_MENU_TEXT3"
        const val MEDIA_SCAN = "MEDIA_SCAN"
        const val EVENT_USERINFO = "EVENT_USERINFO"
        const val EVENT_LOGOUT = "EVENT_LOGOUT"
        const val SWITCH_TAB = "SWITCH_TAB"
        const val MESSAGE_COUNT_CHANGED = "MESSAGE_COUNT_CHANGED"
    }

    object RxBusCmd {
        //消息 key
        const val updateUserInfo = "updateUserInfo"
        /**
         * These camelCase keys form a separate set from EventType, and no value here equals one
         * there.
         */
        const val logout = "logout"
        const val updateCart = "updateCart"
        const val updateCartMoney = "updateCartMoney"
        const val weixinpayResultOK = "weixinpayResultOK"
        const val weixinpayResultFail = "weixinpayResultFail"
        const val weixinpayServerResultOK = "weixinpayServerResultOK"
        const val weixinpayServerResultFail = "weixinpayServerResultFail"
        const val updateCouponList = "updateCouponList"
        const val updateUnRecvUnComment = "updateUnRecvUnComment"
        const val updateOrderList = "updateOrderList"
        const val showCommentFragment = "showCommentFragment"
        const val hideCommentFragment = "hideCommentFragment"
    }

    /**
     * Intent Key
     */
    object Key {
        /**
         * Each value equals its own name, so changing a value splits code that still uses the old
         * key.
         */
        const val KEY_CATALOG = "KEY_CATALOG"
        const val KEY_SEARCH_WORD = "KEY_SEARCH_WORD"
        const val KEY_GOOD_ITEM = "KEY_GOOD_ITEM"
    }

    /**
     * Names of the pages to open by URL
     */
    object URLName {
        /**
         * Unlike the other groups, these values are page-name text rather than identifier-style
         * keys.
         */
        const val OpenVIPFAQ = "会员中心常见问题"
        const val VIPProtocol = "微商工具箱付费会员用户协议"
        const val FAQ = "常见问题·疑难解答"
        const val NewBatSendMulti = "分批群发图文介绍"
        const val DetectDeadProcessMulti = "群发消息或检测前设置"
        const val InvitationRule = "邀请奖励规则"
    }


    /**
     * Value Define
     */
    object Value {
        /**
         * These bound the ids in msgTypeList, 1 through 7, with one entry per id in ascending
         * order.
         */
        val minMsgType: Int = 1
        val maxMsgType: Int = 7
        /**
         * This is a mutable ArrayList held by a singleton, so any add or removal is seen by every
         * reader. Ids 5 and 7 share the same second field and differ only in the third, and every
         * entry has " --- " as its last field.
         */
        val msgTypeList: ArrayList<MessageItem> = arrayListOf(
            MessageItem(1, "新用户", "查看您分享商品的好友", " --- "),
            MessageItem(2, "新注册", "新注册的好友", " --- "),
            MessageItem(3, "超级爆款", "", " --- "),
            MessageItem(4, "推广佣金", "推广佣金小助手", " --- "),
            MessageItem(5, "订单佣金", "订单佣金预估收益小助手", " --- "),
            MessageItem(6, "官方通知", "官方通知", " --- "),
            MessageItem(7, "订单佣金", "订单佣金收益结算小助手", " --- ")
        )
    }


}
