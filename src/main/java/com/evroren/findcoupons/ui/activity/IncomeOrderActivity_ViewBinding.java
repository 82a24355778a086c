/*
 * Links IncomeOrderActivity to eight text views and to two clickable rows whose clicks go to
 * onClick. The text views cover month and today income, two balances, and the count and money for
 * today and yesterday. Fields are filled in the constructor and nulled in unbind, after which the
 * activity must not read them.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

/**
 * Binds the income and order-count texts and sends the two day rows' clicks to
 * IncomeOrderActivity.onClick.
 */
public final class IncomeOrderActivity_ViewBinding implements Unbinder {
    private IncomeOrderActivity target;

    private View viewTodayOrderDetail;

    private View viewYestodayOrderDetail;

    @UiThread
    public IncomeOrderActivity_ViewBinding(IncomeOrderActivity target) {
        // Views are found under the window's decor view, so the content layout must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IncomeOrderActivity_ViewBinding(final IncomeOrderActivity target, View source) {
        this.target = target;

        // The quoted text only names the field in the error thrown when an id is absent. The
        // assignment itself is what links field and id.
        target.tvMonthIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_income, "field 'tvMonthIncome'", TextView.class);
        target.tvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'tvTodayIncome'", TextView.class);
        target.tvBanlance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBanlance'", TextView.class);
        target.tvTopBanlance = Utils.findRequiredViewAsType(source, R.id.tv_top_balance, "field 'tvTopBanlance'", TextView.class);
        target.tvCountToday = Utils.findRequiredViewAsType(source, R.id.tv_count_today, "field 'tvCountToday'", TextView.class);
        target.tvMoneyToday = Utils.findRequiredViewAsType(source, R.id.tv_money_today, "field 'tvMoneyToday'", TextView.class);
        // Yesterday's views use the spelling yestoday in both ids and fields, and the layout must
        // carry these exact ids for the lookups to succeed.
        target.tvCountYestoday = Utils.findRequiredViewAsType(source, R.id.tv_count_yestoday, "field 'tvCountYestoday'", TextView.class);
        target.tvMoneyYestoday = Utils.findRequiredViewAsType(source, R.id.tv_money_yestoday, "field 'tvMoneyYestoday'", TextView.class);
        // The two row containers are the click sources. onClick must compare against
        // view_today_order_detail and view_yestoday_order_detail, not the ids of the texts inside
        // them.
        viewTodayOrderDetail = Utils.findRequiredView(source, R.id.view_today_order_detail, "method 'onClick'");
        viewTodayOrderDetail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewYestodayOrderDetail = Utils.findRequiredView(source, R.id.view_yestoday_order_detail, "method 'onClick'");
        viewYestodayOrderDetail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        IncomeOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeated unbind stops at the check above instead of
        // nulling the fields again.
        this.target = null;

        target.tvMonthIncome = null;
        target.tvTodayIncome = null;
        target.tvBanlance = null;
        target.tvTopBanlance = null;
        target.tvCountToday = null;
        target.tvMoneyToday = null;
        target.tvCountYestoday = null;
        target.tvMoneyYestoday = null;

        // Both listeners are removed so the rows no longer reference the activity once the binding
        // is released.
        viewTodayOrderDetail.setOnClickListener(null);
        viewTodayOrderDetail = null;
        viewYestodayOrderDetail.setOnClickListener(null);
        viewYestodayOrderDetail = null;
    }
}
