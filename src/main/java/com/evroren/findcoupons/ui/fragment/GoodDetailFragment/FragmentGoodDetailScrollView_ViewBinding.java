/*
 * Binds FragmentGoodDetailScrollView's goods text fields, image banner and scroll view from the
 * inflated layout, and routes taps on tv_get_coupon to its onClick. Only the clickable view is
 * kept here, because unbind must detach its listener; the other views live in the fragment's
 * fields and are nulled there. Each lookup throws if its id is absent or the view has the wrong
 * type, so the layout must hold all eleven views.
 */
package com.evroren.findcoupons.ui.fragment.GoodDetailFragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import cn.bingoogolapple.bgabanner.BGABanner;
import com.evroren.framework.widget.verticalslide.VerticalScrollView;

public final class FragmentGoodDetailScrollView_ViewBinding implements Unbinder {
  private FragmentGoodDetailScrollView target;

  private View tvGetCouponView;

  /**
   * Must run on the UI thread once the fragment's view exists; source is the root that every id is
   * searched under.
   */
  @UiThread
  public FragmentGoodDetailScrollView_ViewBinding(final FragmentGoodDetailScrollView target, View source) {
    this.target = target;

    View view;
    target.tvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tvGoodName'", TextView.class);
    target.tvCouponValue = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title_value, "field 'tvCouponValue'", TextView.class);
    target.tvOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tvOriginPrice'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvMonthVolume = Utils.findRequiredViewAsType(source, R.id.tv_month_volume, "field 'tvMonthVolume'", TextView.class);
    target.tvCouponDeadlineStart = Utils.findRequiredViewAsType(source, R.id.tv_coupon_deadline_start, "field 'tvCouponDeadlineStart'", TextView.class);
    target.tvCouponDeadlineEnd = Utils.findRequiredViewAsType(source, R.id.tv_coupon_deadline_end, "field 'tvCouponDeadlineEnd'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.good_detail_banner, "field 'banner'", BGABanner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", VerticalScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_coupon, "method 'onClick'");
    tvGetCouponView = view;
    // Debounced: a tap that comes before the main thread runs the listener's posted task is
    // dropped, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentGoodDetailScrollView target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoodName = null;
    target.tvCouponValue = null;
    target.tvOriginPrice = null;
    target.tvPrice = null;
    target.tvSource = null;
    target.tvMonthVolume = null;
    target.tvCouponDeadlineStart = null;
    target.tvCouponDeadlineEnd = null;
    target.banner = null;
    target.scrollView = null;

    // The anonymous listener holds the fragment, so it is removed to let the fragment be freed
    // even if the view lives on.
    tvGetCouponView.setOnClickListener(null);
    tvGetCouponView = null;
  }
}
