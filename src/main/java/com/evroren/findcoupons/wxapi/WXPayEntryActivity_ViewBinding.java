/*
 * Fills the five bound view fields of WXPayEntryActivity from a source view and connects the
 * complete button's click to onClick; unbind clears all of them. The one-argument constructor uses
 * the activity's decor view, so setContentView must already have run. Each lookup is required, and
 * a missing id makes binding fail.
 */
package com.evroren.findcoupons.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import com.evroren.framework.EmptyLayout;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  private View view;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    View view;
    target.viewResultOK = Utils.findRequiredViewAsType(source, R.id.view_wxpay_result_ok, "field 'viewResultOK'", RelativeLayout.class);
    target.viewResultFail = Utils.findRequiredViewAsType(source, R.id.view_wxpay_result_fail, "field 'viewResultFail'", RelativeLayout.class);
    target.viewResult = Utils.findRequiredViewAsType(source, R.id.view_result, "field 'viewResult'", LinearLayout.class);
    // The complete button is found once and used twice: for the btnComplete field and for the
    // click listener kept in view, so that unbind can remove it.
    view = Utils.findRequiredView(source, R.id.btn_wxpay_complete, "field 'btnComplete' and method 'onClick'");
    // Checks that the found view is a Button before it is assigned to the field.
    target.btnComplete = Utils.castView(view, R.id.btn_wxpay_complete, "field 'btnComplete'", Button.class);
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'stateLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its view fields can still be
    // nulled; a second unbind finds null and throws.
    WXPayEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the activity's references to its views, so using them after unbind gives null.
    target.viewResultOK = null;
    target.viewResultFail = null;
    target.viewResult = null;
    target.btnComplete = null;
    target.stateLayout = null;

    view.setOnClickListener(null);
    view = null;
  }
}
