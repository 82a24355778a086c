/*
 * Binds DemoKtActivity's tvHello field and routes three click sources into its single onClick
 * method, then undoes all of it on unbind. Construction must come after the layout is set, and
 * unbind may run only once. onClick has to tell the sources apart by view id.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

/**
 * Binds tv_hello and sends iv_back, tv_hello and tv_permission clicks to DemoKtActivity.onClick.
 */
public final class DemoKtActivity_ViewBinding implements Unbinder {
    private DemoKtActivity target;

    private View viewIvBack;

    private View viewTvHello;

    private View viewTvPermission;

    @UiThread
    public DemoKtActivity_ViewBinding(DemoKtActivity target) {
        // Looks views up under the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DemoKtActivity_ViewBinding(final DemoKtActivity target, View source) {
        this.target = target;

        // tv_hello is looked up twice: once here as the field and once below as a click source.
        // The field and viewTvHello are two references to the same view.
        target.tvHello = Utils.findRequiredViewAsType(source, R.id.tv_hello, "field 'tvHello'", TextView.class);
        viewIvBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap calls onClick once.
        viewIvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewTvHello = Utils.findRequiredView(source, R.id.tv_hello, "method 'onClick'");
        viewTvHello.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewTvPermission = Utils.findRequiredView(source, R.id.tv_permission, "method 'onClick'");
        viewTvPermission.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DemoKtActivity target = this.target;
        // A repeated unbind fails here, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's field is cleared first. The binding's own references to the three click
        // views are dropped after their listeners are removed.
        target.tvHello = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvHello.setOnClickListener(null);
        viewTvHello = null;
        viewTvPermission.setOnClickListener(null);
        viewTvPermission = null;
    }
}
