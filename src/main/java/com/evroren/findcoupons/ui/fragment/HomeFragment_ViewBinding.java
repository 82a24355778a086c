/*
 * Attaches click handling for a HomeFragment to four views found by id: the search bar, the search
 * text field, the cart icon and the user manual link. Each click goes to the fragment's single
 * onClick with the tapped view passed in, and no fragment fields are assigned. unbind detaches all
 * four listeners and can run only once.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewSearch;

  private View etSearch;

  private View cartIcon;

  private View userManualView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is absent under source, so the layout must contain all four
    // views before the fragment can be bound.
    view = Utils.findRequiredView(source, R.id.view_search, "method 'onClick'");
    viewSearch = view;
    // Every listener passes the clicked view v along, which is how the one onClick receives a
    // different view for each of the four ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "method 'onClick'");
    etSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cart, "method 'onClick'");
    cartIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_manual, "method 'onClick'");
    userManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target being null means unbind already ran, and clearing it first keeps a repeated call from
    // touching the listener fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed before its reference is dropped, so that view no longer calls into
    // the fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    etSearch.setOnClickListener(null);
    etSearch = null;
    cartIcon.setOnClickListener(null);
    cartIcon = null;
    userManualView.setOnClickListener(null);
    userManualView = null;
  }
}
