/*
 * Binds TestSDKFragment's tv_to_coupon and tv_to_good into its fields, and routes taps on these
 * two and on tv_to_url_good to one onClick. The first two views are looked up twice, once as a
 * field and once for the click, and both lookups return the same view. tv_to_url_good is kept only
 * here. unbind nulls the fields and removes the three listeners.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class TestSDKFragment_ViewBinding implements Unbinder {
  private TestSDKFragment target;

  private View tvToCouponView;

  private View tvToGoodView;

  private View tvToUrlGoodView;

  @UiThread
  public TestSDKFragment_ViewBinding(final TestSDKFragment target, View source) {
    this.target = target;

    View view;
    // Both text views must exist as TextViews, or binding throws naming the field.
    target.tvToCoupon = Utils.findRequiredViewAsType(source, R.id.tv_to_coupon, "field 'tvToCoupon'", TextView.class);
    target.tvToGood = Utils.findRequiredViewAsType(source, R.id.tv_to_good, "field 'tvToGood'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_coupon, "method 'onClick'");
    tvToCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_good, "method 'onClick'");
    tvToGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the click is bound for this id; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_to_url_good, "method 'onClick'");
    tvToUrlGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TestSDKFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.tvToCoupon = null;
    target.tvToGood = null;

    tvToCouponView.setOnClickListener(null);
    tvToCouponView = null;
    tvToGoodView.setOnClickListener(null);
    tvToGoodView = null;
    tvToUrlGoodView.setOnClickListener(null);
    tvToUrlGoodView = null;
  }
}
