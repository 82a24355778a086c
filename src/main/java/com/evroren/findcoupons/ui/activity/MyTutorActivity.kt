/*
 * Shows the current user's tutor: portrait, nickname, mobile and weixin value, fetched once from
 * the app repository while the screen is created. onCreate binds the views and calls
 * initRxPermissions, which creates the permissions helper and then starts requestData. The loaded
 * item is kept in tutor so the copy button can put its weixin value on the clipboard. The
 * subscription is held in disposables and cleared in onDestroy.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.findcoupons.bean.MyTutorItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MyTutorActivity : BaseBackActivity() {

    private val TAG = MyTutorActivity::class.java.simpleName

    private var disposables = CompositeDisposable()


    private lateinit var rxPermissions: RxPermissions


    @BindView(R.id.iv_tutor_portrait)
    lateinit var ivTutorPortrait: ImageView

    @BindView(R.id.tv_tutor_nickname)
    lateinit var tvTutorNickname: TextView

    @BindView(R.id.tv_tutor_mobile)
    lateinit var tvTutorMobile: TextView

    @BindView(R.id.tv_tutor_wechat)
    lateinit var tvTutorWechat: TextView

    /**
     * Null until onNext delivers data, so a copy click before then does nothing.
     */
    private var tutor: MyTutorItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_tutor)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "我的导师")
        ButterKnife.bind(this)
        initRxPermissions()
    }

    private fun initRxPermissions() {
        rxPermissions = RxPermissions(this)
        // This is the only place the request starts. It runs after ButterKnife.bind in onCreate,
        // which matters because onNext writes to the bound views.
        requestData()
    }

    @OnClick(R.id.btn_copy_wechat)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_copy_wechat -> {
                tutor?.let {
                    AppUtils.copyToClipboard(it.weixin)
                }
            }
            else -> {
            }
        }
    }

    private fun requestData() {
        // Throws NullPointerException if AppContext has no repository set at this point.
        val repo = AppContext.repository!!
        repo.getMyTutor(false).subscribe(object : ResultObserver<MyTutorItem>() {
            override fun onSubscribe(d: Disposable) {
                // Adding the subscription lets onDestroy clear it, so no later callback touches
                // views of a destroyed activity.
                disposables.add(d)
            }

            override fun onNext(myTutor: MyTutorItem) {
                tutor = myTutor
                // A null headimgurl falls back to the bundled default portrait, and both cases
                // load through Glide.
                if (myTutor.headimgurl != null) {
                    Glide.with(this@MyTutorActivity)
                            .load(myTutor.headimgurl)
                            .into(ivTutorPortrait)
                } else {
                    Glide.with(this@MyTutorActivity)
                            .load(R.drawable.default_portrait)
                            .into(ivTutorPortrait)
                }
                tvTutorNickname.text = myTutor.nickname
                tvTutorMobile.text = myTutor.mobile
                tvTutorWechat.text = myTutor.weixin
            }

            override fun onRequestError(apiException: ApiException?) {
                Logger.error(TAG, "onError -- ")
                apiException?.printStackTrace()
                // The exception may be null, in which case the toast receives a null message.
                ToastUtils.showToast(this@MyTutorActivity, 3, apiException?.getDisplayMessage())
            }
        })
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
