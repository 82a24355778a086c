/*
 * Binds a MakeMoneyFragment to its layout in two phases. It first stores eighteen views in the
 * fragment's fields, covering the profile area, the menu grid, the income and balance labels, the
 * tutor details and the member and non-member sections. It then routes clicks on six buttons to
 * the fragment's single onClick. unbind nulls those eighteen fields, detaches the six listeners
 * and marks the binding cleared, so a second call throws. The button views are held only by this
 * binder, because the fragment gets them through the View argument of onClick.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import com.evroren.framework.widget.NoScrollGridView;

public final class MakeMoneyFragment_ViewBinding implements Unbinder {
  private MakeMoneyFragment target;

  /**
   * These six button fields exist only so unbind can remove the listeners it attached.
   */
  private View inviteButton;

  private View copyTutorButton;

  private View withdrawalsButton;

  private View openMemberButton;

  private View consultButton;

  private View notMemberOpenButton;

  @UiThread
  public MakeMoneyFragment_ViewBinding(final MakeMoneyFragment target, View source) {
    this.target = target;

    View view;
    // Fields declared as plain View use findRequiredView with no type check, while typed fields
    // use findRequiredViewAsType, which also verifies the class.
    target.viewWidgetProfile = Utils.findRequiredView(source, R.id.view_widget_profile, "field 'viewWidgetProfile'");
    // The grid is checked against the framework's NoScrollGridView, so a plain GridView under this
    // id makes construction throw.
    target.menuGridView = Utils.findRequiredViewAsType(source, R.id.menu_gridview, "field 'menuGridView'", NoScrollGridView.class);
    target.tvDefaultTutorWechat = Utils.findRequiredViewAsType(source, R.id.tv_default_tutor_wechat, "field 'tvDefaultTutorWechat'", TextView.class);
    target.tvMonthInviteIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_invite_income, "field 'tvMonthInviteIncome'", TextView.class);
    target.tvMonthOrderIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_order_income, "field 'tvMonthOrderIncome'", TextView.class);
    target.tvMonthIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_income, "field 'tvMonthIncome'", TextView.class);
    target.tvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'tvTodayIncome'", TextView.class);
    target.tvBanlance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBanlance'", TextView.class);
    // Member and non-member headers and menus are all looked up at once, so the layout must
    // contain every one of them, or binding fails before any click listener is attached.
    target.viewMemberHeader = Utils.findRequiredView(source, R.id.view_member_header, "field 'viewMemberHeader'");
    target.viewNotMemberHeader = Utils.findRequiredView(source, R.id.view_not_member_header, "field 'viewNotMemberHeader'");
    target.viewMemberMenu = Utils.findRequiredView(source, R.id.view_member_menu, "field 'viewMemberMenu'");
    target.viewNotMemberMenu = Utils.findRequiredView(source, R.id.view_not_member_menu, "field 'viewNotMemberMenu'");
    target.viewMemberFooter = Utils.findRequiredView(source, R.id.view_member_footer, "field 'viewMemberFooter'");
    target.tvTutorName = Utils.findRequiredViewAsType(source, R.id.tv_tutor_name, "field 'tvTutorName'", TextView.class);
    target.tvTutorWechat = Utils.findRequiredViewAsType(source, R.id.tv_tutor_wechat, "field 'tvTutorWechat'", TextView.class);
    target.ivTutorPortrait = Utils.findRequiredViewAsType(source, R.id.iv_tutor_portrait, "field 'ivTutorPortrait'", ImageView.class);
    target.tvBalanceCanWithdrawals = Utils.findRequiredViewAsType(source, R.id.tv_balance_can_withdrawals, "field 'tvBalanceCanWithdrawals'", TextView.class);
    target.viewMenuWithdraw = Utils.findRequiredView(source, R.id.view_menu_withdraw, "field 'viewMenuWithdraw'");
    // The six button bindings follow one pattern: find the view by id, keep it for unbind, and
    // forward the debounced click with the view itself to onClick.
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'onClick'");
    inviteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy_default_tutor, "method 'onClick'");
    copyTutorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withdrawals, "method 'onClick'");
    withdrawalsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_member, "method 'onClick'");
    openMemberButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_consult, "method 'onClick'");
    consultButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_not_member_open, "method 'onClick'");
    notMemberOpenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MakeMoneyFragment target = this.target;
    // target doubles as the cleared flag, and throwing here stops a second unbind from
    // dereferencing button fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every stored field lets the fragment drop its view references once the views are
    // destroyed.
    target.viewWidgetProfile = null;
    target.menuGridView = null;
    target.tvDefaultTutorWechat = null;
    target.tvMonthInviteIncome = null;
    target.tvMonthOrderIncome = null;
    target.tvMonthIncome = null;
    target.tvTodayIncome = null;
    target.tvBanlance = null;
    target.viewMemberHeader = null;
    target.viewNotMemberHeader = null;
    target.viewMemberMenu = null;
    target.viewNotMemberMenu = null;
    target.viewMemberFooter = null;
    target.tvTutorName = null;
    target.tvTutorWechat = null;
    target.ivTutorPortrait = null;
    target.tvBalanceCanWithdrawals = null;
    target.viewMenuWithdraw = null;

    // Listeners are removed before the references are nulled, since the views can outlive this
    // binder and would otherwise keep calling into the fragment.
    inviteButton.setOnClickListener(null);
    inviteButton = null;
    copyTutorButton.setOnClickListener(null);
    copyTutorButton = null;
    withdrawalsButton.setOnClickListener(null);
    withdrawalsButton = null;
    openMemberButton.setOnClickListener(null);
    openMemberButton = null;
    consultButton.setOnClickListener(null);
    consultButton = null;
    notMemberOpenButton.setOnClickListener(null);
    notMemberOpenButton = null;
  }
}
