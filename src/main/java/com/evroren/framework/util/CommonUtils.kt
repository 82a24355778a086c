/*
 * Stateless helpers for UI code, all reached through the companion object. They cover screen
 * width, toolbar setup, phone-number masking, choosing a TabLayout mode, package checks, and
 * launching intents or WeChat. They also show and hide progress dialogs. setToolBar and
 * hideToolBar both go through applyToolBar, which differ only in hideBackBtn and title, while
 * initToolBarNoBack repeats the same title steps with the up arrow turned off.
 * dynamicSetTabLayoutMode compares calculateTabWidth against getScreenWidth to choose between
 * fixed and scrollable tabs.
 */
package com.evroren.framework.util

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView

/**
 * Common utility methods used in the UI.
 */
class CommonUtils {
    companion object {

        private val tag = CommonUtils::class.java.simpleName

        /**
         * 获取屏幕宽度
         *
         * @param context
         * @return int
         */
        fun getScreenWidth(context: Context): Int {
            val resources = context.resources
            val dm = resources.displayMetrics
            // widthPixels is the current display width in pixels, so the value follows the
            // screen's orientation.
            return dm.widthPixels
        }

        /**
         * 为activity设置toolbar
         * 此toolbar不进行返回设置
         *
         * @param compatActivity
         * @param toolbarId
         * @param toolbarTileId
         * @param title
         */
        fun setToolBar(compatActivity: AppCompatActivity, toolbarId: Int, toolbarTileId: Int, title: String) {
            // Passes hideBackBtn as false, so the action bar stays visible with the up indicator
            // on.
            applyToolBar(compatActivity, toolbarId, toolbarTileId, false, title)
        }

        /**
         * 为activity隐藏toolbar标题和返回按钮
         *
         * @param compatActivity
         * @param toolbarId
         * @param toolbarTileId
         */
        fun hideToolBar(compatActivity: AppCompatActivity, toolbarId: Int, toolbarTileId: Int) {
            // With hideBackBtn set to true, the whole action bar is hidden, not just its back
            // button.
            applyToolBar(compatActivity, toolbarId, toolbarTileId, true, null)
        }

        /**
         * 设置toolbar
         *
         * @param compatActivity
         * @param toolbarId
         * @param toolbarTileId
         * @param hideBackBtn
         * @param title
         */
        private fun applyToolBar(compatActivity: AppCompatActivity, toolbarId: Int, toolbarTileId: Int, hideBackBtn: Boolean, title: String?) {

            // A positive toolbarTileId puts the title into a separate TextView in the layout. Zero
            // or a negative id writes it to the Toolbar's own title instead.
            val toolbar = compatActivity.findViewById<Toolbar>(toolbarId) as Toolbar
            if (toolbarTileId > 0) {
                val tvTitle = compatActivity.findViewById<TextView>(toolbarTileId) as TextView
                tvTitle?.text = title
            } else {
                toolbar.title = title
            }
            // setSupportActionBar has to run first, because supportActionBar returns the bar that
            // this call installs.
            compatActivity.setSupportActionBar(toolbar)
            val actionBar = compatActivity.supportActionBar
            if (actionBar != null) {
                if (hideBackBtn) {
                    actionBar.hide()
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(true)
                    actionBar.setHomeButtonEnabled(false)
                    actionBar.setDisplayShowTitleEnabled(false)
                }
            }
        }

        /**
         * 设置toolbar,不带返回按钮
         *
         * @param compatActivity
         * @param toolbarId
         * @param toolbarTileId
         * @param title
         */
        fun initToolBarNoBack(compatActivity: AppCompatActivity, toolbarId: Int, toolbarTileId: Int, title: String) {

            // Uses the same title rule as applyToolBar, but the bar always stays visible and the
            // up indicator is turned off.
            val toolbar = compatActivity.findViewById<Toolbar>(toolbarId) as Toolbar
            if (toolbarTileId > 0) {
                val tvTitle = compatActivity.findViewById<TextView>(toolbarTileId) as TextView
                tvTitle?.text = title
            } else {
                toolbar.title = title
            }
            compatActivity.setSupportActionBar(toolbar)
            val actionBar = compatActivity.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false)
                actionBar.setHomeButtonEnabled(false)
                actionBar.setDisplayShowTitleEnabled(false)
            }
        }

        /**
         * 加密手机号
         *
         * @param mobile
         * @return String
         */
        fun encryptMobileNum(mobile: String): String {
            // Characters at indices 3 to 6 become four asterisks, so "12345678901" becomes
            // "123****8901". An end index past the length is clamped, so "12345" becomes
            // "123****". Input shorter than 3 characters throws StringIndexOutOfBoundsException.
            val sub = StringBuilder(mobile)
            sub.replace(3, 7, "****")
            return sub.toString()
        }

        /**
         * 动态设置TabLayout的模式 TabLayout.MODE_FIXED 或者 MODE_SCROLLABLE
         *
         * @param activity  使用场景一般为activity调用
         * @param tabLayout 将要设置的TabLayout
         */
        fun dynamicSetTabLayoutMode(activity: Context, tabLayout: TabLayout) {
            // For example, children measuring 300, 400 and 500 px sum to 1200. On a 1080 px screen
            // that makes the tabs scrollable; a sum of 1080 or less keeps them fixed.
            if (calculateTabWidth(tabLayout) <= getScreenWidth(activity)) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED)
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
            }
        }

        /**
         * 计算TabLayout所有子View的宽度之和
         *
         * @param tabLayout 将要计算的TabLayout
         * @return 宽度之和
         */
        private fun calculateTabWidth(tabLayout: TabLayout): Int {
            val tabCount = tabLayout.childCount
            var childWidthSum = 0
            for (i in 0 until tabCount) {
                val child = tabLayout.getChildAt(i)
                // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each child reports its
                // natural width no matter how much space is available.
                child.measure(0, 0)
                childWidthSum += child.measuredWidth
            }
            return childWidthSum
        }

        fun checkPackInfo(context: Context, packname: String): Boolean {
            var packageInfo: PackageInfo? = null
            try {
                // A package that is not found raises NameNotFoundException. That exception is
                // caught, so packageInfo stays null and the method returns false.
                packageInfo = context.packageManager.getPackageInfo(packname, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return packageInfo != null
        }


        fun startSafely(context: Context, intent: Intent): Boolean {
            val pm = context.packageManager
            // Counts only activities that accept CATEGORY_DEFAULT. With zero matches the method
            // logs and returns false instead of letting startActivity throw.
            if (pm.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY).size > 0) {
                // This assignment replaces any flags already on the intent. NEW_TASK lets a
                // context that is not an Activity start the intent.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                return true
            } else {
                Logger.warn(tag, "Intent is not available! $intent")
                return false
            }
        }

        fun showWaitDialog(context: Context, text: String): ProgressDialog {
            // The caller keeps the returned dialog so it can later pass it to hideWaitDialog.
            val dlg = DialogUtil.createProgressDialog(context, text)
            dlg.setMessage(text)
            dlg.show()
            return dlg
        }

        fun hideWaitDialog(dia: ProgressDialog) {
            try {
                // Any exception thrown by dismiss, for example when the dialog's window is no
                // longer attached, is printed and swallowed.
                dia.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun startWechat(context: Context): Boolean {
            try {
                val intent = Intent()
                // Targets WeChat's launcher activity explicitly by component. If WeChat is not
                // installed, startActivity throws ActivityNotFoundException, which shows a toast
                // and returns false.
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                context.startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                ToastUtils.show(context,
                        3,
                        "请检查是否已安装微信")
                return false
            }

        }


    }
}
