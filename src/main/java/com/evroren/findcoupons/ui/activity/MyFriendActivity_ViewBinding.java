/*
 * Gives MyFriendActivity its tab strip and pager and sends clicks on the root view to its onClick.
 * unbind clears the fields and removes that listener.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

/**
 * Binds the friend tabs and pager.
 */
public final class MyFriendActivity_ViewBinding implements Unbinder {
    private MyFriendActivity target;

    private View viewSource;

    @UiThread
    public MyFriendActivity_ViewBinding(MyFriendActivity target) {
        // The decor view is the lookup root, so this binding must be created after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyFriendActivity_ViewBinding(final MyFriendActivity target, View source) {
        this.target = target;

        // Both lookups check the view's class too. tabs must be a TabLayout and view_pager a
        // ViewPager, or construction throws.
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        // An @OnClick without ids binds the root view passed in.
        viewSource = source;
        // Clicks reach this listener only when no clickable child handles them first. onClick then
        // receives the root view itself.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MyFriendActivity target = this.target;
        // A second unbind throws because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
        target.mViewPager = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
