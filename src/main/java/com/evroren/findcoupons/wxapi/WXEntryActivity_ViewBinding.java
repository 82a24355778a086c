/*
 * Connects the complete button in WXEntryActivity to its onClick through a debouncing listener,
 * and removes that connection in unbind. The one-argument constructor searches the activity's
 * whole window decor view.
 */
package com.evroren.findcoupons.wxapi;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class WXEntryActivity_ViewBinding implements Unbinder {
  private WXEntryActivity target;

  private View view;

  @UiThread
  public WXEntryActivity_ViewBinding(WXEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXEntryActivity_ViewBinding(final WXEntryActivity target, View source) {
    this.target = target;

    View view;
    // The lookup is required, so the button must be in the layout or the binding throws.
    view = Utils.findRequiredView(source, R.id.btn_wxpay_complete, "method 'onClick'");
    this.view = view;
    // Clicks that come too close together are ignored, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind has already run; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view.setOnClickListener(null);
    view = null;
  }
}
