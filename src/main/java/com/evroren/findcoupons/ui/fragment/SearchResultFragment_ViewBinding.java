/*
 * Binds SearchResultFragment's search input and routes taps on the back icon and the search button
 * to one onClick, which gets the tapped view. unbind nulls the input field in the fragment and
 * detaches both listeners from the views kept here.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  private View ivGobackView;

  private View btnSearchView;

  @UiThread
  public SearchResultFragment_ViewBinding(final SearchResultFragment target, View source) {
    this.target = target;

    View view;
    // et_search must exist and be an EditText, or binding throws with the field named in the
    // message.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_goback, "method 'onClick'");
    ivGobackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultFragment target = this.target;
    // Calling unbind twice throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;

    // The listeners capture the fragment, so they are removed before the view references are
    // dropped.
    ivGobackView.setOnClickListener(null);
    ivGobackView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
