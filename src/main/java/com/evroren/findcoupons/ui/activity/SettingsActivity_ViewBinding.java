/*
 * Binds SettingsActivity's logout button field and sends taps on five views to the activity's
 * onClick: the logout button and four setting rows (profile, about, push and protocol). Only the
 * logout button is also stored in the activity. The rows exist only in this class's private
 * fields, which unbind uses to detach each listener. unbind throws if called a second time.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    private View viewLogout;

    private View viewProfile;

    private View viewAbout;

    private View viewPush;

    private View viewProtocol;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Searches from the decor view, so the activity's layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is missing; the text names the field and method in
        // that message.
        viewLogout = Utils.findRequiredView(source, R.id.bt_logout, "field 'btLogout' and method 'onClick'");
        target.btLogout = Utils.castView(viewLogout, R.id.bt_logout, "field 'btLogout'", Button.class);
        viewLogout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The rows are bound for clicks only, as plain Views, so no particular view type is
        // required for them.
        viewProfile = Utils.findRequiredView(source, R.id.view_setting_profile, "method 'onClick'");
        viewProfile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewAbout = Utils.findRequiredView(source, R.id.view_setting_about, "method 'onClick'");
        viewAbout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewPush = Utils.findRequiredView(source, R.id.view_setting_push, "method 'onClick'");
        viewPush.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewProtocol = Utils.findRequiredView(source, R.id.view_setting_protocol, "method 'onClick'");
        // All five listeners call the same onClick, which must branch on the view id to tell them
        // apart.
        viewProtocol.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind fail at the check above.
        this.target = null;

        // btLogout is the only activity field this binding set, so it is the only one cleared.
        target.btLogout = null;

        // Each stored view loses its listener, so none keeps a reference to the captured activity.
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewProfile.setOnClickListener(null);
        viewProfile = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
        viewPush.setOnClickListener(null);
        viewPush = null;
        viewProtocol.setOnClickListener(null);
        viewProtocol = null;
    }
}
