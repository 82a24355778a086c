/*
 * Makes the whole source view of a DemoFragment clickable and forwards each debounced click to the
 * fragment's onClick. unbind removes that listener and throws when called again.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public final class DemoFragment_ViewBinding implements Unbinder {
  private DemoFragment target;

  private View clickableView;

  @UiThread
  public DemoFragment_ViewBinding(final DemoFragment target, View source) {
    this.target = target;

    View view;
    // The listener goes on source itself, with no id lookup, so none of the fragment's fields are
    // set and unbind has none to clear.
    view = source;
    clickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DemoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
