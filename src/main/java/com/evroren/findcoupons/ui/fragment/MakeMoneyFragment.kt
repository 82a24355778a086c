/*
 * Shows an earnings screen whose layout depends on the user's login and member state, and sends
 * button and grid taps to the matching activities. On logged-in member paths it loads income
 * statistics and the default tutor from AppContext.repository; otherwise it loads only the tutor
 * card. refreshViews rebuilds all of this and runs after the view is created and again on each
 * EVENT_USERINFO bus event. Every request's Disposable goes into one CompositeDisposable, which is
 * cleared in onDestroy. The inflated root view is cached, so later onCreateView calls reuse it and
 * its bindings.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.evroren.findcoupons.R
import com.evroren.findcoupons.adapter.MyMenuAdapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.MyMenuGridItem
import com.evroren.findcoupons.bean.MyTutorItem
import com.evroren.findcoupons.bean.StatisticsItem
import com.evroren.findcoupons.bean.UserInfoBean
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.activity.GlideOptions
import com.evroren.findcoupons.ui.activity.IncomeActivity
import com.evroren.findcoupons.ui.activity.IncomeOrderActivity
import com.evroren.findcoupons.ui.activity.LoginRegisterActivity
import com.evroren.findcoupons.ui.activity.MyFriendActivity
import com.evroren.findcoupons.ui.activity.MyTutorActivity
import com.evroren.findcoupons.ui.activity.ProfileEditActivity
import com.evroren.findcoupons.ui.activity.ShareActivity
import com.evroren.findcoupons.ui.activity.WithDrawalsActivity
import com.evroren.findcoupons.ui.share.ShareImageUtils
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.activity.BackWithFragmentActivity
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import com.evroren.framework.widget.NoScrollGridView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat

class MakeMoneyFragment : Fragment(), View.OnClickListener {

    /**
     * Log tag used by every Logger call in this class.
     */
    internal val TAG = MakeMoneyFragment::class.java.simpleName

    /**
     * Inflated once and kept across view recreation; the ButterKnife bindings refer to this view.
     */
    private var rootView: View? = null

    /**
     * Set by whichever tutor request succeeds last. It stays null until then, and while null the
     * consult and copy buttons do nothing.
     */
    private var defaultTutor:MyTutorItem? = null

    /**
     * Collects the subscriptions from every repository call here, so onDestroy can drop them all
     * at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Passed to ShareImageUtils.bindUserProfile on every refresh.
     */
    @BindView(R.id.view_widget_profile) lateinit var viewWidgetProfile: View

    /**
     * Tutor name, portrait and contact fields below are written only by initDefaultTutor, which
     * runs on the non-member path.
     */
    @BindView(R.id.tv_tutor_name) lateinit var tvTutorName:TextView
    @BindView(R.id.iv_tutor_portrait) lateinit var ivTutorPortrait:ImageView
    @BindView(R.id.tv_tutor_wechat) lateinit var tvTutorWechat:TextView
    /**
     * The member and non-member header/menu pairs are toggled in opposite directions by
     * refreshViews.
     */
    @BindView(R.id.view_not_member_header) lateinit var viewNotMemberHeader:View
    @BindView(R.id.view_member_header) lateinit var viewMemberHeader:View

    @BindView(R.id.view_not_member_menu) lateinit var viewNotMemberMenu:View
    @BindView(R.id.view_member_menu) lateinit var viewMemberMenu:View

    @BindView(R.id.view_member_footer) lateinit var viewMemberFooter:View
    @BindView(R.id.view_menu_withdraw) lateinit var viewMenuWithdraw:View

    /**
     * Filled by initMemberDefaultTutor, which handles the member path.
     */
    @BindView(R.id.tv_default_tutor_wechat) lateinit var tvDefaultTutorWechat:TextView

    /**
     * These income fields and tvBanlance are filled from the statistics response in
     * initStatistics.
     */
    @BindView(R.id.tv_month_invite_income) lateinit var tvMonthInviteIncome:TextView
    @BindView(R.id.tv_month_order_income) lateinit var tvMonthOrderIncome:TextView
    @BindView(R.id.tv_month_income) lateinit var tvMonthIncome:TextView
    @BindView(R.id.tv_today_income) lateinit var tvTodayIncome:TextView
    @BindView(R.id.tv_balance) lateinit var tvBanlance:TextView

    /**
     * Shows the user-info balance with a unit suffix, separate from tvBanlance, which shows the
     * statistics balance.
     */
    @BindView(R.id.tv_balance_can_withdrawals) lateinit var tvBalanceCanWithdrawals:TextView

    /**
     * Populated by initMenu; its items lead to the member pages.
     */
    @BindView(R.id.menu_gridview) lateinit var menuGridView:NoScrollGridView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so this fragment receives bus events for its whole
        // lifetime, not only while its view exists.
        RxBus.get().register(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused view may still be attached to the previous container; Android refuses to add a
        // view that already has a parent, so it is detached first.
        if (null != rootView) {
            val parent = rootView!!.parent
            (parent as? ViewGroup)?.removeView(rootView)
        } else {
            rootView = inflater.inflate(R.layout.fragment_make_money, container, false)
            // Binding happens only on first inflation, because later calls return the same view
            // with the same children.
            ButterKnife.bind(this, rootView!!)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including when the cached view is reused.
        refreshViews()
    }

    /**
     * Picks the member or non-member layout and starts the loads for that layout, then sets the
     * withdraw row independently of member type.
     */
    private fun refreshViews() {
        ShareImageUtils.bindUserProfile(context!!, viewWidgetProfile)
        val isLoggedin = UserManager.instance.isLoggedIn
        var userinfo:UserInfoBean? = null
        if (isLoggedin) {
            // userinfo stays null when logged out, and may also be null when logged in before the
            // info has loaded.
            userinfo = UserManager.instance.userInfo
        }
        // Logged-in users who are not of member type 0 get the member views
        if (isLoggedin && (userinfo == null || userinfo.member_type != UserManager.NONE_MENBER)) {
            // Also reached when logged in but userinfo is null, so member views show until user
            // info says otherwise. INVISIBLE keeps the hidden views' layout space.
            viewMemberHeader.visibility =  View.VISIBLE
            viewMemberMenu.visibility = View.VISIBLE
            viewMemberFooter.visibility = View.VISIBLE
            viewNotMemberHeader.visibility = View.INVISIBLE
            viewNotMemberMenu.visibility = View.INVISIBLE
            // These three start independent requests; their results can arrive in any order.
            initStatistics()
            initMenu()
            initMemberDefaultTutor()
        } else {
            viewMemberHeader.visibility =  View.INVISIBLE
            viewMemberMenu.visibility = View.INVISIBLE
            viewMemberFooter.visibility = View.INVISIBLE
            viewNotMemberHeader.visibility = View.VISIBLE
            viewNotMemberMenu.visibility = View.VISIBLE
            // Logged-out users also land here, so only the tutor card is loaded for them.
            initNotMemberDefaultTutor()
        }

        // Depends only on login, so a logged-in non-member still sees the withdraw row.
        if (UserManager.instance.isLoggedIn) {
            viewMenuWithdraw.visibility = View.VISIBLE
            // The pattern wraps the amount in a currency sign and a unit suffix; for example, a
            // balance of 12.5 shows as "￥12.50元".
            var df = DecimalFormat("￥0.00元")
            val userinfo = UserManager.instance.userInfo
            tvBalanceCanWithdrawals.setText(df.format(userinfo?.balance))
        } else {
            viewMenuWithdraw.visibility = View.GONE
        }

    }

    @OnClick(R.id.btn_copy_default_tutor, R.id.btn_not_member_open, R.id.btn_open_member,
            R.id.btn_invite, R.id.btn_consult, R.id.btn_withdrawals)
    /**
     * Routes the annotated buttons by id; any other id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_consult -> {
                // Both tutor buttons copy the tutor's contact id to the clipboard before opening
                // the external app, so the user can paste it there.
                if (defaultTutor != null) {
                    AppUtils.copyToClipboard(defaultTutor!!.weixin)
                    CommonUtils.startWechat(activity!!)
                }
            }
            R.id.btn_copy_default_tutor -> {
                if (defaultTutor != null) {
                    AppUtils.copyToClipboard(defaultTutor!!.weixin)
                    CommonUtils.startWechat(activity!!)
                }
            }
            // No login check here, unlike the open/renew branch.
            R.id.btn_withdrawals -> {
                startActivity(Intent(activity, WithDrawalsActivity::class.java))
            }
            // When logged in, opens VIPFragment inside BackWithFragmentActivity, which is
            // configured through the bundle keys below. Otherwise the user is sent to login.
            R.id.btn_not_member_open, R.id.btn_open_member -> {
                if (UserManager.instance.isLoggedIn) {
                    val intent = Intent(activity, BackWithFragmentActivity::class.java)
                    var bundle: Bundle = Bundle()
                    bundle.putString("fragmentClassName", VIPFragment::class.java.name)
                    bundle.putBoolean("hideTitle", false)
                    // The title text depends on which of the two buttons was tapped.
                    if (v.id == R.id.view_menu_open_member || v.id == R.id.btn_open_member) {
                        bundle.putString("title", "开通推广员")
                    } else {
                        bundle.putString("title", "续费推广员")
                    }
                    bundle.putBoolean("immersiveMode", false)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else {
                    startActivity (Intent(activity, LoginRegisterActivity::class.java))
                }
            }
            // Opens the share screen without checking login.
            R.id.btn_invite -> {
                startActivity(Intent(activity, ShareActivity::class.java))
            }

        }
    }

    /**
     * Exists as a separate entry point for the non-member path; currently it just loads the full
     * tutor card.
     */
    private fun initNotMemberDefaultTutor() {
        initDefaultTutor()
    }

    /**
     * Builds the grid from two parallel lists paired by index. Both lists must keep the same
     * length and order, and the click handler matches on the title text, so renaming a title also
     * needs its branch below changed.
     */
    private fun initMenu() {
        val titles = listOf("我的好友", "我的客户", "我的推广员", "推广收益", "订单收益", "收益提现", "我的资料", "我的导师", "我的账单")
        val icons = listOf(R.drawable.ic_my_friend, R.drawable.ic_my_custom, R.drawable.ic_my_subordinates,
                R.drawable.ic_promote_income, R.drawable.ic_order_income, R.drawable.ic_income_withdraw,
                R.drawable.ic_my_profile, R.drawable.ic_my_tutor, R.drawable.ic_my_account)

        val list = ArrayList<MyMenuGridItem>()
        for (i in titles.indices) {
            list.add(MyMenuGridItem(titles[i], icons[i]))
        }
        // A new adapter is created on every refresh, replacing the previous one.
        val myMenuAdapter = MyMenuAdapter(context, R.layout.item_my_menu_item, list)
        menuGridView.adapter = myMenuAdapter
        menuGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Login is checked at tap time rather than when the menu is built, since the user
                // can log out while the grid is shown.
                if (UserManager.instance.isLoggedIn) {
                    val myMenuGridItem = parent.getItemAtPosition(position) as MyMenuGridItem
                    val title = myMenuGridItem.title
                    Logger.debug(TAG, "item title is " + title)
                    // The first three titles open the same activity and differ only by the title
                    // extra. A title with no branch is ignored.
                    when (title) {
                        "我的好友" -> {
                            var intent = Intent(activity, MyFriendActivity::class.java)
                            intent.putExtra("title", "我的好友")
                            startActivity(intent)
                        }
                        "我的客户" -> {
                            val intent = Intent(activity, MyFriendActivity::class.java)
                            intent.putExtra("title", "我的客户")
                            startActivity(intent)
                        }
                        "我的推广员" -> {
                            var intent = Intent(activity, MyFriendActivity::class.java)
                            intent.putExtra("title", "我的推广员")
                            startActivity(intent)
                        }
                        "我的导师" ->
                            startActivity(Intent(activity, MyTutorActivity::class.java))
                        "我的资料" ->
                            startActivity(Intent(activity, ProfileEditActivity::class.java))
                        "我的账单" -> {
                            // Hosts BillListFragment through the same bundle keys used for
                            // VIPFragment, plus a state filter string.
                            val intent = Intent(activity, BackWithFragmentActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("fragmentClassName", BillListFragment::class.java.name)
                            bundle.putBoolean("hideTitle", false)
                            bundle.putString("title", "我的账单")
                            bundle.putString("state", "所有收益")
                            bundle.putBoolean("immersiveMode", false)
                            intent.putExtras(bundle)
                            startActivity(intent)

                        }
                        "推广收益" ->
                            startActivity(Intent(activity, IncomeActivity::class.java))
                        "收益提现" ->
                            startActivity(Intent(activity, WithDrawalsActivity::class.java))
                        "订单收益" ->
                            startActivity(Intent(activity, IncomeOrderActivity::class.java))
                    }
                } else {
                    // Logged-out taps show a toast and then open login, whatever item was tapped.
                    Logger.debug(TAG, "Not loggedin, goto loginActivity")
                    Toast.makeText(activity, "请登录", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(activity, LoginRegisterActivity::class.java))
                }
            }

        }

    }

    /**
     * Shows a local placeholder portrait at once, then replaces it and the text fields when the
     * repository emits the tutor.
     */
    private fun initDefaultTutor() {
        val options = GlideOptions.bitmapTransform(CircleCrop())
        Glide.with(activity!!)
                .load(R.drawable.default_portrait)
                .apply(options)
                .into(ivTutorPortrait)
        // The response is emitted as Any and cast in onNext; the request is tracked through
        // onSubscribe.
        AppContext.repository!!.getDefaultTutor(false).subscribe(
                object: ResultObserver<Any>() {
                    // Updates the views first and stores the tutor last, so defaultTutor is only
                    // set once the card shows it.
                    fun showTutor(t:MyTutorItem) {
                        tvTutorWechat.setText(t.weixin)
                        tvTutorName.setText(t.nickname)
                        val options = GlideOptions.bitmapTransform(CircleCrop())
                        Glide.with(activity!!)
                                .load(t.headimgurl)
                                .apply(options)
                                .into(ivTutorPortrait)
                        defaultTutor = t
                    }

                    override fun onNext(t:Any) {
                        // A non-MyTutorItem emission throws ClassCastException here.
                        showTutor(t as MyTutorItem)
                    }


                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets onDestroy clear this request.
                        disposables.add(d)
                    }

                    // Failures are logged and shown as a toast; the placeholder portrait and any
                    // earlier tutor stay in place.
                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- " + e?.errorMessage)
                        ToastUtils.showToast(activity, 3, e?.errorMessage)
                        e?.printStackTrace()

                    }
                }
        )

    }

    /**
     * Member-path version: it writes only the contact text and defaultTutor, and returns early
     * when logged out.
     */
    private fun initMemberDefaultTutor() {
        if (!UserManager.instance.isLoggedIn) {
            return
        }
        // Same request as initDefaultTutor; only the fields written on success differ.
        AppContext.repository!!.getDefaultTutor(false).subscribe(
                object: ResultObserver<Any>() {
                    fun showTutor(t:MyTutorItem) {
                        tvDefaultTutorWechat.setText(t.weixin)
                        defaultTutor = t
                    }

                    override fun onNext(t:Any) {
                        showTutor(t as MyTutorItem)
                    }


                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- " + e?.errorMessage)
                        ToastUtils.showToast(activity, 3, e?.errorMessage)
                        e?.printStackTrace()

                    }
                }
        )

    }

    /**
     * Runs both from refreshViews and whenever the page becomes visible; it returns early when
     * logged out.
     */
    private fun initStatistics() {
        if (!UserManager.instance.isLoggedIn) {
            return
        }
        // Each call adds another subscription to disposables; the response is cast to
        // StatisticsItem in onNext.
        AppContext.repository!!.getStatistics().subscribe(
                object:ResultObserver<Any>() {

                    fun showStatistics(statisticsItem: StatisticsItem) {
                        // No unit suffix here, unlike the balance row; for example, 3 shows as
                        // "￥3.00".
                        var df = DecimalFormat("￥0.00")
                        tvMonthInviteIncome.setText(df.format(statisticsItem.this_month_member_income))
                        tvMonthOrderIncome.setText(df.format(statisticsItem.this_month_deal_income))
                        tvMonthIncome.setText(df.format(statisticsItem.this_month_income))
                        tvTodayIncome.setText(df.format(statisticsItem.today_income))
                        tvBanlance.setText(df.format(statisticsItem.balance))
                    }

                    // Tracked so onDestroy can clear any request still running.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t:Any) {
                        showStatistics(t as StatisticsItem)
                    }

                    // On failure the income fields keep their previous text.
                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- " + e?.errorMessage)
                        ToastUtils.showToast(activity, 3, e?.errorMessage)
                        e?.printStackTrace()

                    }
                }
        )

    }

    /**
     * Called when the page's visibility changes in a pager. Becoming visible asks the server for
     * fresh user info and reloads statistics. The layout itself is only rebuilt by refreshViews,
     * which runs again when an EVENT_USERINFO event arrives.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            UserManager.instance.getUserInfoFromServer()
            initStatistics()
        }
    }

    /**
     * Unregisters first so no bus event triggers a refresh while pending requests are being
     * cleared.
     */
    override fun onDestroy() {
        RxBus.get().unregister(this)
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Receives EVENT_USERINFO on the main thread; the payload string is ignored, and any such
     * event rebuilds the whole screen.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = arrayOf(Tag("EVENT_USERINFO")))
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.debug(TAG, "LOGIN or EVENT_USERINFO")
        refreshViews()
    }

}
