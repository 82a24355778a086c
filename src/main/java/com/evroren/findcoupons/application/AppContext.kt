/*
 * Holds app-wide state and startup work: attachBaseContext stores the base context and installs
 * MultiDex before onCreate runs. onCreate then builds the repository in every process. It sets up
 * sharing, analytics, crash reporting, trade and push SDKs only when the process name equals the
 * package literal. The companion exposes that shared state, paging and storage constants, and
 * process lookup. onTerminate releases the trade SDK.
 */
package com.evroren.findcoupons.application

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.support.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.evroren.findcoupons.data.Repository
import com.evroren.findcoupons.data.ServerAPI
import com.evroren.framework.BaseApplication
import com.evroren.framework.util.Logger

class AppContext : BaseApplication() {

    private val TAG = AppContext::class.java.simpleName

    companion object {
        /**
         * Assigned in attachBaseContext, so any read before that call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var _context: Context

        /**
         * Stays null until onCreate runs, and only this class can assign it.
         */
        var repository: Repository? = null
            private set

        val PAGE_SIZE = 10

        val SPNAME = "findcoupons"

        /**
         * Recomputed on every read; with a storage root of /storage/emulated/0 this yields
         * /storage/emulated/0/findcoupons.
         */
        val tempDir: String
            get() = Environment.getExternalStorageDirectory().toString() + "/findcoupons"

        /** The app's folder on external storage (the same as tempDir). */
        fun getAppDir(): String = tempDir

        /** Pictures for sharing are kept in the app's folder. */
        val picDir: String
            get() = tempDir

        /**
         * Matches the current pid against the running processes and returns null when none match.
         */
        fun getCurProcessName(context: Context): String? {
            val pid = android.os.Process.myPid()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in activityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
            return null
        }

        /**
         * Reads Repository.serverAPI directly rather than through the repository field.
         */
        fun getServerAPI(): ServerAPI {
            return Repository.serverAPI
        }
    }

    override fun onCreate() {
        Logger.log(TAG, "onCreate")
        super.onCreate()
        // Runs before the process check, so every process, including secondary ones, gets a
        // repository.
        repository = Repository.init(filesDir)
        val context: Context = this
        val processName = getProcessName(context)
        Logger.log(TAG, "processName is " + processName!!)

        // SDKs are only initialized in the main process
        if (processName == "com.evroren.findcoupons") {
            Logger.log(TAG, "init sdks")
            //UMeng share initialization code
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WEIXIN_APP_SECRET")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umeng", 1, "")

            //bugly配置， 升级
            val strategy = CrashReport.UserStrategy(context)
            // Inside this branch processName equals the package literal, so crash uploads come
            // from this process only when packageName has that same value.
            strategy.setUploadProcess(processName == packageName)
            // Upgrade checks are not started automatically at launch.
            Beta.autoCheckUpgrade = false
            Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true, strategy)

            //阿里百川初始化
            AlibcTradeSDK.asyncInit(
                this@AppContext,
                object : AlibcTradeInitCallback {

                    override fun onSuccess() {
                        Logger.log(TAG, "alibaba init success")
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Logger.log(TAG, "alibaba init fail -- " + code + " " + msg)
                    }
                })

            //激光推送
            //於 調試模式
            JPushInterface.setDebugMode(true)
            //於 初始化 SDK
            JPushInterface.init(context)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        _context = base
        // Installed here so that classes in secondary dex files are loadable before onCreate uses
        // them.
        MultiDex.install(this)
    }

    /**
     * Unlike the companion version, this one tolerates a null process list and skips entries
     * without a name.
     */
    private fun getProcessName(context: Context): String? {
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = mActivityManager.runningAppProcesses
        if (processInfos != null) {
            for (appProcess in processInfos) {
                if (appProcess.pid == android.os.Process.myPid() && appProcess.processName != null) {
                    return appProcess.processName
                }
            }
        }
        return null
    }

    override fun onTerminate() {
        Logger.log(TAG, "onTerminate")
        // The platform calls onTerminate only in emulated processes, so on real devices this
        // release step does not run.
        AlibcTradeSDK.destory()
        super.onTerminate()
    }
}
