/*
 * Binds VIPFragment's RadioGroup rg_pay, its price text and its profile view, and forwards
 * debounced taps on tv_pay_now to onClick. unbind nulls the three fields and removes the listener
 * from the one clickable view kept here.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class VIPFragment_ViewBinding implements Unbinder {
  private VIPFragment target;

  private View tvPayNowView;

  @UiThread
  public VIPFragment_ViewBinding(final VIPFragment target, View source) {
    this.target = target;

    View view;
    target.rgPay = Utils.findRequiredViewAsType(source, R.id.rg_pay, "field 'rgPay'", RadioGroup.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // Looked up as a plain View with no type check, so any view with this id is accepted; only its
    // absence throws.
    target.viewWidgetProfile = Utils.findRequiredView(source, R.id.view_widget_profile, "field 'viewWidgetProfile'");
    view = Utils.findRequiredView(source, R.id.tv_pay_now, "method 'onClick'");
    tvPayNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VIPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is already null.
    this.target = null;

    target.rgPay = null;
    target.tvPrice = null;
    target.viewWidgetProfile = null;

    tvPayNowView.setOnClickListener(null);
    tvPayNowView = null;
  }
}
