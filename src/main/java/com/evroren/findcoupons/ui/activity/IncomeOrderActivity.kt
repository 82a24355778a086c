/*
 * Shows the logged-in user's income figures and the order count and estimated income for today and
 * for yesterday. onCreate inflates the layout, binds the views and calls initWidget, which starts
 * three separate requests: statistics, today's orders and yesterday's orders. Each observer adds
 * its subscription to the shared disposables container, and onDestroy clears that container. Day
 * bounds are worked out in local time in milliseconds, then passed to the repository in seconds.
 * When no user is logged in, no request is made and the text views keep whatever the layout gives
 * them.
 */
package com.evroren.findcoupons.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.findcoupons.bean.MyOrderItem
import com.evroren.findcoupons.bean.StatisticsItem
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.data.Repository
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.util.Calendar

class IncomeOrderActivity : BaseBackActivity() {

    companion object {
        /**
         * Class name used as the logging tag by every Logger call here, inside the observers as
         * well.
         */
        private val className: String = IncomeOrderActivity::class.java.name
        fun getTag(): String = className
    }

    @BindView(R.id.tv_month_income)
    lateinit var tvMonthIncome: TextView
    @BindView(R.id.tv_today_income)
    lateinit var tvTodayIncome: TextView
    @BindView(R.id.tv_balance)
    lateinit var tvBanlance: TextView
    @BindView(R.id.tv_top_balance)
    lateinit var tvTopBanlance: TextView
    @BindView(R.id.tv_count_today)
    lateinit var tvCountToday: TextView
    @BindView(R.id.tv_money_today)
    lateinit var tvMoneyToday: TextView
    @BindView(R.id.tv_count_yestoday)
    lateinit var tvCountYestoday: TextView
    @BindView(R.id.tv_money_yestoday)
    lateinit var tvMoneyYestoday: TextView

    /**
     * Holds every request subscription, so that onDestroy can cancel all of them at once.
     */
    private var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_manager)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "订单收益")
        // Must run before initWidget, because the observers write to these lateinit views, and
        // reading one before binding throws.
        ButterKnife.bind(this)
        initWidget()
    }

    private fun initWidget() {
        initStatistics()

        // The calendar is set to local midnight of the current date, giving the start of today in
        // epoch milliseconds.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val todayStartLong = calendar.time.time
        Logger.debug(className, "today start is $todayStartLong")
        // The same calendar object is reused, so only the time changes and the date stays today,
        // giving 23:59:59.999.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val todayEndLong = calendar.time.time
        Logger.debug(className, "today end is $todayEndLong")

        // Subtracts 86,400,000 ms, one day, from both bounds. For example, a start of
        // 1,700,000,000,000 becomes 1,699,913,600,000; the Int product widens to Long in the
        // subtraction.
        val yestodayStartLong = todayStartLong - 24 * 60 * 60 * 1000
        val yestodayEndLong = todayEndLong - 24 * 60 * 60 * 1000
        Logger.debug(className, "yestoday start is $yestodayStartLong")
        Logger.debug(className, "yestoday end is $yestodayEndLong")
        // Integer division turns milliseconds into seconds; the end bound's 999 ms is dropped, so
        // the range ends on the day's last whole second.
        initTodayOrder(todayStartLong / 1000, todayEndLong / 1000)
        initYestodayOrder(yestodayStartLong / 1000, yestodayEndLong / 1000)
    }

    @OnClick(R.id.view_today_order_detail, R.id.view_yestoday_order_detail)
    fun onClick(view: View) {
        // Both detail views open the same MyOrderActivity with no extras, so nothing tells it
        // which day was tapped.
        when (view.id) {
            R.id.view_today_order_detail -> startActivity(Intent(this, MyOrderActivity::class.java))
            R.id.view_yestoday_order_detail -> startActivity(Intent(this, MyOrderActivity::class.java))
        }
    }

    private fun initStatistics() {
        // With no user logged in, the method returns before any request; the same check guards
        // both order loaders.
        if (!UserManager.getInstance().isLoggedIn) {
            return
        }
        // The !! throws if AppContext has no repository set when this runs.
        val repository: Repository = AppContext.repository!!
        repository.getStatistics().subscribe(object : ResultObserver<StatisticsItem>() {
            override fun onNext(result: StatisticsItem) {
                showStatistics(result)
            }

            override fun onSubscribe(disposable: Disposable) {
                disposables.add(disposable)
            }

            // Here the exception parameter is nullable, so every use goes through a safe call; the
            // error is logged, shown as a toast and printed.
            override fun onRequestError(e: ApiException?) {
                Logger.error(IncomeOrderActivity.getTag(), "onError -- " + e?.getErrorMessage())
                ToastUtils.showToast(this@IncomeOrderActivity, 3, e?.getErrorMessage())
                e?.printStackTrace()
            }

            private fun showStatistics(t: StatisticsItem) {
                // Always two decimals with no grouping: 1234.5 shows as "￥1234.50" and 0 as
                // "￥0.00".
                val df = DecimalFormat("￥0.00")
                tvMonthIncome.text = df.format(t.this_month_income)
                tvTodayIncome.text = df.format(t.today_income)
                tvBanlance.text = df.format(t.balance)
                // The same balance value fills both the main and the top balance views.
                tvTopBanlance.text = df.format(t.balance)
            }
        })

    }

    private fun initTodayOrder(startSecondLong:Long, endSecondLong: Long) {
        if (!UserManager.getInstance().isLoggedIn) {
            return
        }
        val repository: Repository = AppContext.repository!!
        // The day's bounds go in as seconds, and the response is mapped to its item list before it
        // reaches the observer.
        repository.getMyOrderListWithTime(0, 1000000, 0, startSecondLong, endSecondLong, false)
                .map { it.getList() }
                .subscribe(object : ResultObserver<List<MyOrderItem>>() {
                    override fun onNext(result: List<MyOrderItem>) {
                        showTodayOrders(result)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.error(getTag(), "onError -- " + e.getErrorMessage())
                        ToastUtils.showToast(this@IncomeOrderActivity, 3, e.getErrorMessage())
                        e.printStackTrace()
                    }

                    private fun showTodayOrders(orders: List<MyOrderItem>) {
                        Logger.error(IncomeOrderActivity.getTag(), "onNext")
                        val df = DecimalFormat("￥0.00")
                        tvCountToday.text = orders.size.toString()
                        // Sums estimate_income across the orders; an empty list gives count "0"
                        // and money "￥0.00".
                        tvMoneyToday.text = df.format(orders.sumByDouble { it.estimate_income })

                    }

                })
    }

    private fun initYestodayOrder(startSecondLong:Long, endSecondLong: Long) {
        if (!UserManager.getInstance().isLoggedIn) {
            return
        }
        val repository: Repository = AppContext.repository!!
        // Mirrors initTodayOrder; only the time range and the target views differ.
        repository.getMyOrderListWithTime(0, 1000000, 0, startSecondLong, endSecondLong ,false)
                .map { it.getList() }
                .subscribe(object : ResultObserver<List<MyOrderItem>>() {
                    override fun onNext(result: List<MyOrderItem>) {
                        showYesterdayOrders(result)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }

                    override fun onRequestError(e: ApiException) {
                        Logger.error(getTag(), "onError -- " + e.getErrorMessage())
                        ToastUtils.showToast(this@IncomeOrderActivity, 3, e.getErrorMessage())
                        e.printStackTrace()
                    }

                    private fun showYesterdayOrders(orders: List<MyOrderItem>) {
                        Logger.error(getTag(), "onNext")

                        val df = DecimalFormat("￥0.00")

                        tvCountYestoday.text = orders.size.toString()
                        tvMoneyYestoday.text = df.format(orders.sumByDouble { it.estimate_income })
                    }

                })
    }


    override fun onDestroy() {
        // Clearing disposes every pending request before the views go away, so no late result
        // writes to a destroyed screen.
        disposables.clear()
        super.onDestroy()
    }


}
