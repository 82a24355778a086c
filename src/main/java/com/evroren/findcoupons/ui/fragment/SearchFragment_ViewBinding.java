/*
 * Binds SearchFragment's two tag flow layouts, its search input and its status bar padding view.
 * Taps on the search button and on the back icon go to the same onClick, which receives the tapped
 * view and can tell the two apart by id. Both clickable views are kept here so unbind can remove
 * their listeners.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View btnSearchView;

  private View ivGobackView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.mHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_history_flowlayout, "field 'mHistoryFlowLayout'", TagFlowLayout.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // view_status_padding must be a LinearLayout in the layout, or the type check throws.
    target.statusPadding = Utils.findRequiredViewAsType(source, R.id.view_status_padding, "field 'statusPadding'", LinearLayout.class);
    // Both listeners are debounced through ButterKnife's shared flag, so tapping search and then
    // back in quick succession runs only the first tap.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_goback, "method 'onClick'");
    ivGobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Fails on a second unbind because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryFlowLayout = null;
    target.mFlowLayout = null;
    target.etSearch = null;
    target.statusPadding = null;

    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    ivGobackView.setOnClickListener(null);
    ivGobackView = null;
  }
}
