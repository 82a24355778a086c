/*
 * Builds a screen with a greeting label and a permission trigger: tapping the label shows a toast,
 * and tapping the trigger requests WRITE_EXTERNAL_STORAGE through RxPermissions and reports the
 * result as a toast. onCreate must bind views before initHelloView, because that method writes the
 * lateinit tvHello and creates the rxPermissions used by the click handler. Each request's
 * subscription goes into a CompositeDisposable, which onDestroy clears.
 */
package com.evroren.findcoupons.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DemoKtActivity : BaseBackActivity() {

    @BindView(R.id.tv_hello)
    lateinit var tvHello: TextView

    private lateinit var rxPermissions: RxPermissions
    /**
     * Holds the Disposable of every permission request; clear() disposes them all but leaves the
     * container usable.
     */
    private var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "Demo界面")
        ButterKnife.bind(this)
        initHelloView()
    }

    private fun initHelloView() {
        rxPermissions = RxPermissions(this)
        tvHello.text = "hello, ktDemo"
    }

    @OnClick(R.id.iv_back, R.id.tv_hello, R.id.tv_permission)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_hello -> Toast.makeText(this, "hello world", Toast.LENGTH_SHORT).show()

            R.id.tv_permission ->
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Observer<Any> {
                    override fun onNext(o: Any) {
                        // The value arrives as Any because the observer is declared Observer<Any>,
                        // so it is cast back to Boolean before being handled.
                        onPermissionResult(o as Boolean)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    fun onPermissionResult(isGrant: Boolean) {
                        if (isGrant) {
                            ToastUtils.showToast(this@DemoKtActivity, 2, "获得权限OK")
                        } else {
                            ToastUtils.showToast(this@DemoKtActivity, 3, "获得权限FAIL")
                        }
                    }

                    // A failed request prints its stack trace and shows an error toast using the
                    // same second argument as the denial toast.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showToast(this@DemoKtActivity, 3, "获得权限出错")
                    }

                    override fun onComplete() {}
                })
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
