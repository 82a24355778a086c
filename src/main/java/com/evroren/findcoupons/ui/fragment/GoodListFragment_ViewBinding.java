/*
 * Turns the root view passed in as source into a single click target for a GoodListFragment,
 * debouncing taps before they call the fragment's onClick. unbind detaches the listener once.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public final class GoodListFragment_ViewBinding implements Unbinder {
  private GoodListFragment target;

  private View clickableView;

  @UiThread
  public GoodListFragment_ViewBinding(final GoodListFragment target, View source) {
    this.target = target;

    View view;
    // Source is used directly rather than a child found by id, so the whole view reacts to a tap.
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
    GoodListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
