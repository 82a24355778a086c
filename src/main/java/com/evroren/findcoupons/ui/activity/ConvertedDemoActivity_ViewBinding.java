/*
 * Wires one click handler onto ConvertedDemoActivity's back icon and removes it again in unbind.
 * The binding keeps the activity and that view between construction and unbind.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

/**
 * Sends iv_back clicks to ConvertedDemoActivity.onClick.
 */
public final class ConvertedDemoActivity_ViewBinding implements Unbinder {
    private ConvertedDemoActivity target;

    private View viewIvBack;

    @UiThread
    public ConvertedDemoActivity_ViewBinding(ConvertedDemoActivity target) {
        // With only the activity given, views are looked up from the window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConvertedDemoActivity_ViewBinding(final ConvertedDemoActivity target, View source) {
        this.target = target;

        // Throws when iv_back is absent from the layout. The quoted text only names the handler in
        // that error.
        viewIvBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewIvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConvertedDemoActivity target = this.target;
        // A second unbind throws instead of passing quietly, so every binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listener stops the icon from keeping the activity reachable through the
        // anonymous class.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
