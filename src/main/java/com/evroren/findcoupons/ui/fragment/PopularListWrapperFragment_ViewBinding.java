/*
 * Makes the whole fragment view the click target. The source root itself gets a debounced listener
 * that forwards to onClick, and unbind removes that listener.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;


public final class PopularListWrapperFragment_ViewBinding implements Unbinder {
  private PopularListWrapperFragment target;

  /**
   * The root view, kept only so unbind can detach its listener.
   */
  private View clickableView;

  @UiThread
  public PopularListWrapperFragment_ViewBinding(final PopularListWrapperFragment target, View source) {
    this.target = target;

    View view;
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
    PopularListWrapperFragment target = this.target;
    // Throws on a second call, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
