/*
 * Shows one good passed in through the launching intent's extras: two fragment containers, a bar
 * with formatted prices, and a favorite icon. onCreate binds the views and then runs initWidget.
 * initWidget reads the good and two layout keys from the extras, commits the fragments, and
 * formats the prices by member status. For a logged-in user it also asks the repository whether
 * the good is already collected. Taps on the bar either toggle the favorite through the repository
 * or pass the good's links to FindCouponsUtils and ShareImageUtils. Every repository subscription
 * goes into one CompositeDisposable that is cleared in onDestroy.
 */
package com.evroren.findcoupons.ui.activity

import android.content.Intent
import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hwangjr.rxbus.RxBus
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.findcoupons.bean.FavoriteResult
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.FindCouponsUtils
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.fragment.GoodDetailFragment.FragmentGoodDetailScrollView
import com.evroren.findcoupons.ui.fragment.GoodDetailFragment.FragmentGoodDetailViewPager
import com.evroren.findcoupons.ui.share.ShareImageUtils
import com.evroren.framework.EmptyLayout
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.DialogUtil
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import com.evroren.framework.widget.verticalslide.VerticalSlide
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat

class GoodDetailActivity : BaseBackActivity() {

    /**
     * Layout keys from the extras. drawGoodDetailView compares top with "ScrollView" and bottom
     * with "ViewPager" to decide which fragments to create.
     */
    private var top: String? = null
    private var bottom: String? = null
    /**
     * The launching intent's extras. The same Bundle is handed to both fragments as their
     * arguments, so they receive the same keys this activity reads.
     */
    private var bundle: Bundle? = null
    private var topFragment: Fragment? = null
    private var bottomFragment: Fragment? = null
    /**
     * Set in initWidget from the "gooditem" extra. Every later method reads it, so initWidget must
     * run before any of them.
     */
    private lateinit var good: GoodItem
    private var mDialog: ProgressDialog? = null
    private var rxPermissions: RxPermissions? = null
    private var isMember: Boolean = false
    /**
     * Holds the subscriptions of the lookup, collect and cancel requests. Clearing it in onDestroy
     * disposes any still pending, so their callbacks no longer update this activity's views.
     */
    private val disposables = CompositeDisposable()

    @BindView(R.id.dragLayout)
    lateinit var verticalSlide: VerticalSlide
    @BindView(R.id.tv_reduced_price)
    lateinit var tvReducedPrice: TextView
    @BindView(R.id.tv_value_1)
    lateinit var tvValue1: TextView
    @BindView(R.id.tv_value_desc_1)
    lateinit var tvValueDesc1: TextView
    @BindView(R.id.iv_favorite)
    lateinit var ivFavorite: ImageView
    @BindView(R.id.error_layout)
    lateinit var mErrorLayout: EmptyLayout

    /**
     * Mirrors the server's collected state. It is set by initFavorite and the two toggle requests
     * and read by the favorite click to choose a request. It starts false, so until the lookup
     * answers, a tap sends a collect request.
     */
    private var isFavorite: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_detail)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "商品详情")
        // Binding must come after setContentView, which creates the views, and before initWidget,
        // which writes to the bound views.
        ButterKnife.bind(this)
        initWidget()
        // Registered after setup and unregistered in onDestroy, so the RxBus registration lasts
        // only as long as this activity.
        RxBus.get().register(this)
    }


    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
        RxBus.get().unregister(this)
        disposables.clear()
        super.onDestroy()
    }

    protected fun initWidget() {
        Logger.debug(TAG, "initWidget")

        bundle = intent.extras
        if (bundle != null) {
            // The good arrives as a Parcelable under the "gooditem" key.
            good = bundle!!.getParcelable<GoodItem>("gooditem")!!
        }

        rxPermissions = RxPermissions(this)

        top = bundle!!.getString("top")
        bottom = bundle!!.getString("bottom")

        if (good != null) {
            drawGoodDetailView()
        } else {
            mErrorLayout.errorType = EmptyLayout.NODATA
            mErrorLayout.setErrorMessage("商品信息有误")
        }
        // The pattern adds the yuan sign and keeps two decimals, so 12.5 becomes "￥12.50" and 3
        // becomes "￥3.00".
        val format = DecimalFormat("￥0.00")
        // Only a logged-in user with member_type > 0 sees brokerage. Everyone else sees price.
        // isMember records this branch, and onClick uses it to pick between sharing and opening
        // the item page.
        if (UserManager.getInstance().isLoggedIn && UserManager.getInstance().userInfo!!.member_type > UserManager.NONE_MENBER) {
            isMember = true
            tvValueDesc1.text = "好友下单你能赚"
            tvValue1.text = format.format(good.brokerage)
        } else {
            tvValueDesc1.text = "不领券"
            tvValue1.text = format.format(good.price)
        }
        // The reduced price is shown the same way for every user.
        tvReducedPrice.text = format.format(good.reduced_price)

        // The favorite lookup needs a logged-in user. For guests isFavorite stays false, and the
        // favorite tap opens login instead.
        if (UserManager.getInstance().isLoggedIn) {
            initFavorite()
        }
    }

    fun drawGoodDetailView() {
        Log.v(TAG, "draw good detail view")

        if (good == null) {
            Log.w(TAG, "good is null")
            return
        }
        // Hides the error layout before the fragments are attached.
        mErrorLayout.errorType = EmptyLayout.HIDE_LAYOUT


        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        // The fragment picked by the top key goes into R.id.first, and the one picked by the
        // bottom key goes into R.id.second. Each replaces whatever its container held.
        if ("ScrollView" == top) {
            bottomFragment = FragmentGoodDetailScrollView()
        }

        bottomFragment!!.arguments = bundle
        tx.replace(R.id.first, bottomFragment!!)

        if ("ViewPager" == bottom) {
            topFragment = FragmentGoodDetailViewPager()
        }

        topFragment!!.arguments = bundle
        tx.replace(R.id.second, topFragment!!)

        // Both replacements are committed in one transaction.
        tx.commit()

    }

    /**
     * Looks the good up by source_platform and source_good_id. Only a collected result changes
     * state: isFavorite becomes true and the filled icon is shown. Otherwise the icon is left as it
     * is.
     */
    fun initFavorite() {
        val source_platform = good.source_platform
        val source_good_id = good.source_good_id
        AppContext.repository!!.isGoodFavorite(source_platform, source_good_id).subscribe(object : ResultObserver<Any>() {

            override fun onRequestError(e: ApiException?) {
                Logger.error(TAG, "onError -- " + e?.displayMessage)
                ToastUtils.showToast(this@GoodDetailActivity, 3, e?.displayMessage)
                e?.printStackTrace()
            }

            override fun onNext(t: Any) {
                // The lookup's payload is cast to FavoriteResult before it is examined.
                handleFavoriteResult(t as FavoriteResult)
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.add(disposable)
            }

            private fun handleFavoriteResult(t: FavoriteResult) {
                if (t.collected) {
                    this@GoodDetailActivity.isFavorite = true
                    Glide.with(this@GoodDetailActivity)
                            .load(R.drawable.ic_good_favorite)
                            .into(ivFavorite)
                }
            }
        })
    }

    /**
     * Creates the dialog once and reuses it. Each call replaces the message, shows the dialog and
     * returns the same instance.
     */
    fun showWaitDialog(message: String): ProgressDialog {
        if (mDialog == null) {
            mDialog = DialogUtil.createProgressDialog(this, message)
        }
        mDialog!!.setMessage(message)
        mDialog!!.show()
        return mDialog!!
    }


    fun hideProgress() {
        val dialog = mDialog
        if (dialog != null) {
            // The field is cleared before dismissing, so even if dismiss throws, the next
            // showWaitDialog builds a new dialog instead of reusing this one.
            mDialog = null
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun hideWaitDialog() {
        // Also hides the error layout, so the page content stays visible once waiting ends.
        mErrorLayout.errorType = EmptyLayout.HIDE_LAYOUT
        hideProgress()
    }

    fun showMsg(messageId: Int) {
        // Takes a string resource id and shows it as a short toast.
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    @OnClick(R.id.view_favorite, R.id.view_reduced_price, R.id.view_value_1)
    fun onClick(v: View) {

        when (v.id) {
            // isFavorite holds the collected state. A tap sends the opposite request: collect when
            // false, cancel when true.
            R.id.view_favorite -> if (UserManager.getInstance().isLoggedIn) {
                if (!this.isFavorite) {
                    this.favoriteGood()
                } else {
                    this.cancelFavoriteGood()
                }
            } else {
                // Guests are sent to LoginRegisterActivity, and the tap does not change
                // isFavorite.
                val intent = Intent(this, LoginRegisterActivity::class.java)
                this.startActivity(intent)
            }
            // Opens the good's uland_url with its pid through FindCouponsUtils, for every user.
            R.id.view_reduced_price -> FindCouponsUtils.toTaoBaoGoodByUrl(this, good.extra.uland_url, good.extra.pid)
            // isMember is true only for a logged-in member. Members share the good with its main
            // picture, while others open the item page.
            R.id.view_value_1 -> if (isMember) {
                ShareImageUtils.shareGoodWithMainPic(this, good, good.extra.pict_url)
            } else {
                FindCouponsUtils.toTaoBaoPageByUrl(this, good.extra.item_url, good.extra.pid)
            }
        }

    }

    private fun favoriteGood() {
        // Sends the whole good, while the lookup and the cancel identify it only by
        // source_platform and source_good_id.
        AppContext.repository!!.favoriteGood(good).subscribe(object : ResultObserver<Any>() {
            // On failure the error is only logged and toasted, and the icon stays as it was.
            override fun onRequestError(e: ApiException?) {
                Logger.error(TAG, "onErrof -- " + e?.displayMessage)
                ToastUtils.showToast(this@GoodDetailActivity, 3, e?.displayMessage)
                e?.printStackTrace()
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.add(disposable)
            }

            override fun onNext(t: Any) {
                ToastUtils.showToast(this@GoodDetailActivity, 2, "已收藏")
                // isFavorite flips only after the server accepts the request. A failed request
                // leaves the next tap sending the same request again.
                this@GoodDetailActivity.isFavorite = true
                Glide.with(this@GoodDetailActivity)
                        .load(R.drawable.ic_good_favorite)
                        .transition(DrawableTransitionOptions().crossFade(500))
                        .into(ivFavorite)
            }
        })
    }

    private fun cancelFavoriteGood() {
        val source_platform = good.source_platform
        val source_good_id = good.source_good_id
        AppContext.repository!!.delGoodFavorite(source_platform, source_good_id, "").subscribe(object : ResultObserver<Any>() {
            // As with collecting, a failed cancel leaves isFavorite true, so the next tap sends
            // the cancel again.
            override fun onRequestError(e: ApiException?) {
                Logger.error(TAG, "onErrof -- " + e?.displayMessage)
                ToastUtils.showToast(this@GoodDetailActivity, 3, e?.displayMessage)
                e?.printStackTrace()
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.add(disposable)
            }

            // The state goes back to false and the empty icon fades in only after the server
            // confirms.
            override fun onNext(t: Any) {
                ToastUtils.showToast(this@GoodDetailActivity, 2, "已取消")
                this@GoodDetailActivity.isFavorite = false
                Glide.with(this@GoodDetailActivity)
                        .load(R.drawable.ic_good_not_favorite)
                        .transition(DrawableTransitionOptions().crossFade(500))
                        .into(ivFavorite)
            }
        })
    }

    fun showMsg(message: String) {

    }

    companion object {

        /**
         * Tag used by every log call in this activity.
         */
        private val TAG = "GoodDetailActivity"
    }

}
