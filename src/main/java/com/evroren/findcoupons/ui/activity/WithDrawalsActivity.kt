/*
 * Collects the three inputs and sends them as one withdrawal request. On success it clears the
 * amount, reloads the history list held in fragment_container and refreshes the user info. Every
 * request's subscription goes into one container that onDestroy clears, so a reply that comes
 * after the screen closes reaches no callback.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.fragment.WithDrawalsListFragment
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A withdrawal request (amount, recipient account and name) above the list of past withdrawals.
 */
class WithDrawalsActivity : BaseBackAppCompatActivity() {

    private val TAG = WithDrawalsActivity::class.java.simpleName
    private val disposables = CompositeDisposable()
    private lateinit var etAmount: EditText
    private lateinit var etAccount: EditText
    private lateinit var etName: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawals)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "收益提现")
        etAmount = findViewById(R.id.et_amount)!!
        etAccount = findViewById(R.id.et_account)!!
        etName = findViewById(R.id.et_name)!!
        findViewById<View>(R.id.btn_withdrawals)!!.setOnClickListener { withdrawals() }
        // Only the first creation adds the list; after a recreation the fragment manager restores
        // it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, WithDrawalsListFragment())
                    .commit()
        }
    }

    private fun withdrawals() {
        // The server checks the request (amount within the balance, account and name given); its
        // refusal is shown as its message.
        val amount = etAmount.text.toString().trim().toDoubleOrNull() ?: 0.0
        val account = etAccount.text.toString().trim()
        val name = etName.text.toString().trim()
        // AppContext.repository must be set before the button is tapped, or the !! throws.
        AppContext.repository!!.withdrawals(amount, account, name)
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: Any) {
                        ToastUtils.showToast(this@WithDrawalsActivity, 2, "提现申请已提交")
                        // Only the amount is cleared; account and name stay filled for the next
                        // request.
                        etAmount.setText("")
                        // The list is loaded again from the server, now with this request.
                        (supportFragmentManager.findFragmentById(R.id.fragment_container) as? WithDrawalsListFragment)?.onRefresh()
                        // The balance is read again; UserManager posts "EVENT_USERINFO" and the 赚钱 tab redraws.
                        UserManager.instance.getUserInfoFromServer()
                    }

                    // A refusal leaves all three fields as typed so the user can correct them.
                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.displayMessage)
                        ToastUtils.showToast(this@WithDrawalsActivity, 3, e.displayMessage)
                    }
                })
    }

    override fun onDestroy() {
        // Clearing cancels any request still in flight, so onNext cannot touch the fields of a
        // destroyed screen.
        disposables.clear()
        super.onDestroy()
    }
}
