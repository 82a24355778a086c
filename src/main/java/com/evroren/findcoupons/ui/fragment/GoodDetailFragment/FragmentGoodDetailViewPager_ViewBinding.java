/*
 * Looks up the fragment's TabLayout and ViewPager by id when its view is created, and nulls both
 * in unbind. A missing or mistyped view throws at bind time. No listeners are set, so nothing else
 * is held here.
 */
package com.evroren.findcoupons.ui.fragment.GoodDetailFragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class FragmentGoodDetailViewPager_ViewBinding implements Unbinder {
  private FragmentGoodDetailViewPager target;

  @UiThread
  public FragmentGoodDetailViewPager_ViewBinding(FragmentGoodDetailViewPager target, View source) {
    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FragmentGoodDetailViewPager target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewPager = null;
  }
}
