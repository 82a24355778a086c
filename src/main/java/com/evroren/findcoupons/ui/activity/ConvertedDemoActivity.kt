/*
 * Builds a screen with a toolbar titled "设置" that can show and hide one shared progress dialog and
 * logs string events posted on the RxBus under the DEMO_ACTION tag. onCreate first binds views and
 * creates the RxPermissions helper, then registers the activity with RxBus. onDestroy clears the
 * disposables and unregisters before calling super, so the bus reaches the activity only between
 * those two calls.
 */
package com.evroren.findcoupons.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.DialogUtil
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable

class ConvertedDemoActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * The class's simple name, passed as the tag to each Logger call in this class.
     */
    private val tag = ConvertedDemoActivity::class.java.simpleName
    private val disposables = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    private var rxPermissions: RxPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "设置")
        ButterKnife.bind(this)
        initRxPermissions()

        // 注册 RXBUS
        RxBus.get().register(this)
    }

    private fun initRxPermissions() {
        rxPermissions = RxPermissions(this)
    }

    @OnClick(R.id.iv_back)
    override fun onClick(view: View) {
        view.getId()
    }

    /**
     * Keeps one dialog: the first call creates it, later calls only replace its message and show
     * it again, and the same instance is returned until hideWaitDialog clears the field.
     */
    fun showWaitDialog(message: String): ProgressDialog {
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(this, message)
        }
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        return progressDialog!!
    }

    fun hideWaitDialog() {
        if (progressDialog != null) {
            val dialog = progressDialog
            // The field is cleared before dismiss is attempted, so even if dismiss throws, the
            // next showWaitDialog builds a fresh dialog.
            progressDialog = null
            try {
                dialog!!.dismiss()
            } catch (ee: Exception) {
                ee.printStackTrace()
            }

        }
    }

    override fun onDestroy() {
        disposables.clear()
        // 注销 RXBUS
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread only for events posted with tag DEMO_ACTION; the second log line
     * also requires the payload string itself to equal DEMO_ACTION.
     */
    @Subscribe(tags = [Tag("DEMO_ACTION")], thread = EventThread.MAIN_THREAD)
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.info(tag, "onReceiveRxBusCmd")
        if ("DEMO_ACTION" == cmd) {
            Logger.info(tag, "DEMO_ACTION")
        }
    }
}
