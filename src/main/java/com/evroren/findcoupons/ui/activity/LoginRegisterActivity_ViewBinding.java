/*
 * Routes clicks on LoginRegisterActivity's WeChat and phone login buttons into its single onClick,
 * which tells them apart by view id. unbind removes both listeners again. No view fields are
 * written into the activity.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

/**
 * Sends the two login buttons' clicks to LoginRegisterActivity.onClick.
 */
public final class LoginRegisterActivity_ViewBinding implements Unbinder {
    private LoginRegisterActivity target;

    private View viewBtnLoginWechat;

    private View viewBtnLoginPhone;

    @UiThread
    public LoginRegisterActivity_ViewBinding(LoginRegisterActivity target) {
        // Lookups start from the decor view, so the activity's content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source) {
        this.target = target;

        // Both ids are required. A layout lacking either button makes construction throw, and the
        // quoted text names the handler in that error.
        viewBtnLoginWechat = Utils.findRequiredView(source, R.id.btn_login_wechat, "method 'onClick'");
        // The debouncing listener ignores a second click that arrives before the first is handled,
        // so a double tap cannot start two logins at once.
        viewBtnLoginWechat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewBtnLoginPhone = Utils.findRequiredView(source, R.id.btn_login_phone, "method 'onClick'");
        viewBtnLoginPhone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginRegisterActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners lets the buttons drop their hold on the activity once the binding
        // is released.
        viewBtnLoginWechat.setOnClickListener(null);
        viewBtnLoginWechat = null;
        viewBtnLoginPhone.setOnClickListener(null);
        viewBtnLoginPhone = null;
    }
}
