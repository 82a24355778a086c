/*
 * Connects a CatalogFragment to its inflated views. The constructor looks up the catalog layout,
 * the scroll view and the goods pager in source and stores them in the fragment's fields. It also
 * sends clicks on the two search views to the fragment's onClick. A later unbind undoes both
 * steps, and calling unbind a second time throws.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class CatalogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, and its null value is what marks the bindings as
   * cleared.
   */
  private CatalogFragment target;

  /**
   * Kept only so unbind can remove the listener attached here, as is etSearch below.
   */
  private View viewSearch;

  private View etSearch;

  @UiThread
  public CatalogFragment_ViewBinding(final CatalogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view has another class, and the quoted text
    // names the field in that error.
    target.catalogLayout = Utils.findRequiredViewAsType(source, R.id.catalog, "field 'catalogLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.catalog_scrollview, "field 'scrollView'", ScrollView.class);
    target.goods_pager = Utils.findRequiredViewAsType(source, R.id.goods_pager, "field 'goods_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.view_search, "method 'onClick'");
    viewSearch = view;
    // Through the debouncing listener, a quick double tap reaches onClick once instead of twice.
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
  }

  @Override
  public void unbind() {
    CatalogFragment target = this.target;
    // Reading target into a local first lets the fragment's fields be cleared after the binder has
    // already let go of it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.catalogLayout = null;
    target.scrollView = null;
    target.goods_pager = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
    etSearch.setOnClickListener(null);
    etSearch = null;
  }
}
