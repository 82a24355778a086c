/*
 * Wires PayResultActivity's annotated fields to views and sends the completion button's clicks to
 * its onClick. The constructor fills the fields and installs a debouncing listener; unbind
 * reverses that once, clearing the fields and detaching the listener. The single-argument
 * constructor searches the whole window, so the layout must already be set.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import com.evroren.framework.EmptyLayout;

public class PayResultActivity_ViewBinding implements Unbinder {
    private PayResultActivity target;

    private View viewComplete;

    @UiThread
    public PayResultActivity_ViewBinding(PayResultActivity target) {
        // Uses the window's decor view as the search root, so setContentView must have run before
        // this constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.viewResultOK = Utils.findRequiredViewAsType(source, R.id.view_wxpay_result_ok, "field 'viewResultOK'", RelativeLayout.class);
        target.viewResultFail = Utils.findRequiredViewAsType(source, R.id.view_wxpay_result_fail, "field 'viewResultFail'", RelativeLayout.class);
        target.viewResult = Utils.findRequiredViewAsType(source, R.id.view_result, "field 'viewResult'", LinearLayout.class);
        // One lookup serves both the btnComplete field and the click listener; the view is also
        // kept in viewComplete so unbind can detach it.
        viewComplete = Utils.findRequiredView(source, R.id.btn_wxpay_complete, "field 'btnComplete' and method 'onClick'");
        target.btnComplete = Utils.castView(viewComplete, R.id.btn_wxpay_complete, "field 'btnComplete'", Button.class);
        // DebouncingOnClickListener ignores any tap that arrives before the previous click's
        // re-enable has run on the main thread, so a fast double tap calls onClick only once.
        viewComplete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'stateLayout'", EmptyLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayResultActivity target = this.target;
        // A second call fails here because the first call nulled target, so each binding can be
        // unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewResultOK = null;
        target.viewResultFail = null;
        target.viewResult = null;
        target.btnComplete = null;
        target.stateLayout = null;

        // Detaching the listener drops the view's reference to the anonymous listener, which
        // captures the activity.
        viewComplete.setOnClickListener(null);
        viewComplete = null;
    }
}
