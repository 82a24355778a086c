/*
 * Receives JPush broadcasts, logs each one with a dump of its extras, and opens a screen chosen by
 * the pushType field of the EXTRA JSON when the user taps a notification. onReceive branches on
 * the intent action. Only the notification-opened branch starts an activity; the other branches
 * log, and the custom-message branch also calls processCustomMessage. Routing sends pushType
 * values outside the FindCouponsConstant.Value range to MainActivity. Types 1 to 7 go to a
 * fragment inside BackWithFragmentActivity, to IncomeActivity or to MyOrderActivity. Every
 * exception inside onReceive is caught at the top and only logged.
 */
package com.evroren.findcoupons.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.evroren.findcoupons.MainActivity
import com.evroren.findcoupons.constant.FindCouponsConstant
import com.evroren.findcoupons.ui.activity.IncomeActivity
import com.evroren.findcoupons.ui.activity.MyOrderActivity
import com.evroren.findcoupons.ui.fragment.MessageFragment.LogisticsMessageFragment
import com.evroren.findcoupons.ui.fragment.MessageFragment.MessagePopularListWrapperFragment
import com.evroren.findcoupons.ui.fragment.MessageFragment.OrderMessageFragment
import com.evroren.findcoupons.ui.fragment.MessageFragment.SystemMessageFragment
import com.evroren.framework.ui.activity.BackWithFragmentActivity
import com.evroren.framework.util.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {

    /**
     * Compares intent.action with each JPush action string in turn; any action that matches none
     * of them, including one not sent by JPush, falls to the final else and is only logged.
     */
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            // printBundle runs before any branch, so a missing extras bundle throws here through
            // the !! and goes to the outer catch, skipping all routing.
            Logger.debug(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle!!))

            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                // A registration broadcast without an ID throws at the !! and reaches the outer
                // catch, so only "error!" is logged.
                Logger.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId!!)

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                Logger.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE")!!)
                processCustomMessage(context, bundle)

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知")
                // Bundle.getInt returns 0 when the key is absent, so a notification without an ID
                // logs 0.
                val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                Logger.debug(TAG, "[MyReceiver] 用户点击打开了通知")

                // 分发 EXTRA 到指定的 Activity
                var pushType = 1000
                // With no EXTRA, pushType keeps its starting value of 1000 and goes through the
                // same range check as a parsed value.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info(TAG, "This message has no Extra data")
                } else {
                    try {
                        // getInt throws JSONException when pushType is absent or not numeric; the
                        // catch leaves pushType at 1000 instead of aborting, so the routing below
                        // still runs.
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        pushType = json.getInt("pushType")
                    } catch (e: JSONException) {
                        Logger.error(TAG, "Get message extra JSON error!")
                        e.printStackTrace()
                    }

                }
                Logger.info(TAG, "pushType is " + pushType)
                // Types below minMsgType or above maxMsgType open MainActivity; a value inside the
                // range that has no branch in the when below opens nothing.
                if ((FindCouponsConstant.Value.minMsgType > pushType) || (FindCouponsConstant.Value.maxMsgType < pushType)) {
                    val mainIntent = Intent(context, MainActivity::class.java)
                    // The whole push bundle is forwarded, so MainActivity receives the same JPush
                    // extras, EXTRA included.
                    mainIntent.putExtras(bundle)
                    // A receiver's context is not an Activity, so NEW_TASK is required to start
                    // one; CLEAR_TOP removes activities above an existing MainActivity in that
                    // task.
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(mainIntent)
                } else {
                    // Types 1, 2, 3 and 6 show a message fragment inside BackWithFragmentActivity,
                    // passing the fragment class name, two title flags and a title from
                    // msgTypeList. Types 4, 5 and 7 pass only a state string and do not read
                    // msgTypeList.
                    when (pushType) {
                        1//系统通知
                        -> {
                            val systemMsgIntent = Intent(context, BackWithFragmentActivity::class.java)
                            val systemMsgIntentBundle = Bundle()
                            systemMsgIntentBundle.putString("fragmentClassName", SystemMessageFragment::class.java.name)
                            systemMsgIntentBundle.putBoolean("hideTitle", false)
                            systemMsgIntentBundle.putBoolean("immersiveMode", false)
                            // The title is read at index pushType - 1, e.g. type 1 reads index 0.
                            // msgTypeList must reach at least index 5 for type 6, or the exception
                            // is caught by the outer handler and nothing opens.
                            systemMsgIntentBundle.putString("title", FindCouponsConstant.Value.msgTypeList[pushType - 1].typeDesc)
                            systemMsgIntent.putExtras(systemMsgIntentBundle)
                            context.startActivity(systemMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        2//订单提醒
                        -> {
                            val orderMsgIntent = Intent(context, BackWithFragmentActivity::class.java)
                            val orderMsgIntentBundle = Bundle()

                            orderMsgIntentBundle.putString("fragmentClassName", OrderMessageFragment::class.java.name)
                            orderMsgIntentBundle.putBoolean("hideTitle", false)
                            orderMsgIntentBundle.putBoolean("immersiveMode", false)
                            orderMsgIntentBundle.putString("title", FindCouponsConstant.Value.msgTypeList[pushType - 1].typeDesc)
                            orderMsgIntent.putExtras(orderMsgIntentBundle)
                            context.startActivity(orderMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        3//人气推荐
                        -> {
                            val popularMsgIntent = Intent(context, BackWithFragmentActivity::class.java)
                            val popularMsgIntentBundle = Bundle()
                            popularMsgIntentBundle.putString("fragmentClassName", MessagePopularListWrapperFragment::class.java.name)
                            // Only the popular-recommendation screen hides the title bar and turns
                            // on immersive mode; its title is still passed.
                            popularMsgIntentBundle.putBoolean("hideTitle", true)
                            popularMsgIntentBundle.putBoolean("immersiveMode", true)
                            popularMsgIntentBundle.putString("title", FindCouponsConstant.Value.msgTypeList[pushType-1].typeDesc)
                            popularMsgIntent.putExtras(popularMsgIntentBundle)
                            context.startActivity(popularMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        4//推广收益
                        -> {
                            val commissionPromotionMsgIntent = Intent(context, IncomeActivity::class.java)
                            val commissionPromotionMsgIntentBundle = Bundle()
                            // Types 4 and 7 both open IncomeActivity and differ only in this state
                            // string.
                            commissionPromotionMsgIntentBundle.putString("state", "推广收益")
                            commissionPromotionMsgIntent.putExtras(commissionPromotionMsgIntentBundle)
                            context.startActivity(commissionPromotionMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        5//我的订单
                        -> {
                            val myOrderMsgIntent = Intent(context, MyOrderActivity::class.java)
                            val myOrderMsgIntentBundle = Bundle()
                            myOrderMsgIntentBundle.putString("state", "所有订单")
                            myOrderMsgIntent.putExtras(myOrderMsgIntentBundle)
                            context.startActivity(myOrderMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        6//物流信息
                        -> {
                            val logisticsMsgIntent = Intent(context, BackWithFragmentActivity::class.java)
                            val logisticsMsgIntentBundle = Bundle()

                            logisticsMsgIntentBundle.putString("fragmentClassName", LogisticsMessageFragment::class.java.name)
                            logisticsMsgIntentBundle.putBoolean("hideTitle", false)
                            logisticsMsgIntentBundle.putBoolean("immersiveMode", false)
                            logisticsMsgIntentBundle.putString("title", FindCouponsConstant.Value.msgTypeList[pushType - 1].typeDesc)
                            logisticsMsgIntent.putExtras(logisticsMsgIntentBundle)
                            context.startActivity(logisticsMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        7//订单收益
                        -> {
                            val commissionMsgIntent = Intent(context, IncomeActivity::class.java)
                            val commissionMsgIntentBundle = Bundle()
                            commissionMsgIntentBundle.putString("state", "订单收益")
                            commissionMsgIntent.putExtras(commissionMsgIntentBundle)
                            context.startActivity(commissionMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        else -> {
                        }
                    }
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                // A rich-push callback without EXTRA throws at the !! and is handled by the outer
                // catch.
                Logger.debug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA")!!)

            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // The connection flag is read from the intent itself, and defaults to false when
                // it is absent.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Logger.warn(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                // A null action throws at the !! after the extras dump has already been logged,
                // and the outer catch handles it.
                Logger.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
            }
        } catch (e: Exception) {
            // This catch covers the !! checks, the JSON parsing and startActivity, so none of
            // their exceptions leave onReceive.
            Logger.error(TAG, "error!")
            e.printStackTrace()
        }

    }

    /**
     * Receives the full push bundle of a MESSAGE_RECEIVED broadcast after the message text has
     * been logged.
     */
    private fun processCustomMessage(context: Context, bundle: Bundle) {
        // Custom messages are only logged in onReceive.
    }

    companion object {

        private val TAG = "MyReceiver"

        // 打印所有的 intent extra 数据
        private fun printBundle(bundle: Bundle): String {
            // Builds one "\nkey:..., value:..." line per bundle key. The two JPush keys are read
            // with typed getters, and EXTRA is expanded into one line per JSON field; an empty
            // bundle yields an empty string.
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                if (key == "cn.jpush.android.NOTIFICATION_ID") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
                } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
                } else if (key == "cn.jpush.android.EXTRA") {
                    // An empty or missing EXTRA adds no line at all; continue moves on after an
                    // info log.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.info(TAG, "This message has no Extra data")
                        continue
                    }

                    try {
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it = json.keys()

                        while (it.hasNext()) {
                            // For EXTRA {"pushType":2}, this appends
                            // "\nkey:cn.jpush.android.EXTRA, value: [pushType - 2]", with
                            // optString giving each value as text.
                            val myKey = it.next() as String
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // Invalid EXTRA JSON fails in the constructor before any field is
                        // appended, so the key contributes nothing and the loop continues with the
                        // remaining keys.
                        Logger.error(TAG, "Get message extra JSON error!")
                    }

                } else {
                    // Any other key goes through the untyped Bundle.get, so its value's toString
                    // appears, or "null" for a null value.
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key))
                }
            }
            return sb.toString()
        }
    }
}
