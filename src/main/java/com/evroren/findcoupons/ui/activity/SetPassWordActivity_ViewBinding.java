/*
 * Binds SetPassWordActivity's five annotated fields and sends taps on the confirm button and the
 * protocol text to its onClick. Each clickable view is saved in a private field so unbind can
 * detach its listener. unbind clears target first, so a repeat call throws.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public class SetPassWordActivity_ViewBinding implements Unbinder {
    private SetPassWordActivity target;

    private View viewYes;
    private View viewProtocol;

    @UiThread
    public SetPassWordActivity_ViewBinding(SetPassWordActivity target) {
        // The whole window is searched from the decor view, so the content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetPassWordActivity_ViewBinding(final SetPassWordActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
        target.etPassWord = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassWord'", EditText.class);
        target.cbPwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd_visible, "field 'cbPwd'", CheckBox.class);
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
        // One lookup fills btnYes and receives the listener, so the field and the clickable view
        // are the same object.
        viewYes = Utils.findRequiredView(source, R.id.btn_yes, "field 'btnYes' and method 'onClick'");
        target.btnYes = Utils.castView(viewYes, R.id.btn_yes, "field 'btnYes'", Button.class);
        viewYes.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The protocol text has no field in the activity; viewProtocol is its only reference.
        viewProtocol = Utils.findRequiredView(source, R.id.tv_protocal, "method 'onClick'");
        viewProtocol.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPassWordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSmsCode = null;
        target.etPassWord = null;
        target.cbPwd = null;
        target.tvPhoneNum = null;
        target.btnYes = null;

        // Detaching the listeners drops the views' references to the captured activity.
        viewYes.setOnClickListener(null);
        viewYes = null;
        viewProtocol.setOnClickListener(null);
        viewProtocol = null;
    }
}
