/*
 * Binds SettingPushActivity's six push-notification switches and installs one click listener on
 * the root view passed in. The switch fields are looked up without listeners; only the root
 * reports clicks, which reach the activity's onClick with the root as argument. unbind clears the
 * switches, detaches the root's listener and throws if called again.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class SettingPushActivity_ViewBinding implements Unbinder {
    private SettingPushActivity target;

    private View viewSource;

    @UiThread
    public SettingPushActivity_ViewBinding(SettingPushActivity target) {
        // With the single-argument form the root is the window's decor view, so the listener is
        // set on the decor view itself.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingPushActivity_ViewBinding(final SettingPushActivity target, View source) {
        this.target = target;

        // Each switch id must be present with type Switch, or the lookup throws naming the field.
        target.swSeeGood = Utils.findRequiredViewAsType(source, R.id.sw_push_see_good, "field 'swSeeGood'", Switch.class);
        target.swFriendRegister = Utils.findRequiredViewAsType(source, R.id.sw_push_friend_register, "field 'swFriendRegister'", Switch.class);
        target.swPopular = Utils.findRequiredViewAsType(source, R.id.sw_push_popular, "field 'swPopular'", Switch.class);
        target.swShareIncome = Utils.findRequiredViewAsType(source, R.id.sw_push_share_income, "field 'swShareIncome'", Switch.class);
        target.swOrderIncome = Utils.findRequiredViewAsType(source, R.id.sw_push_order_income, "field 'swOrderIncome'", Switch.class);
        target.swNotice = Utils.findRequiredViewAsType(source, R.id.sw_push_notice, "field 'swNotice'", Switch.class);
        // viewSource keeps the root so that unbind() can remove the listener later.
        viewSource = source;
        // No child view gets a listener here, and a tap that a clickable child such as a Switch
        // consumes does not reach this root listener.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingPushActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeat call throw at the check above.
        this.target = null;

        target.swSeeGood = null;
        target.swFriendRegister = null;
        target.swPopular = null;
        target.swShareIncome = null;
        target.swOrderIncome = null;
        target.swNotice = null;

        // Detaching the root listener drops its captured reference to the activity.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
