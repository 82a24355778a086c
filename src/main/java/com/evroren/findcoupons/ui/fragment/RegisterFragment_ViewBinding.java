/*
 * Binds RegisterFragment's invite code and mobile inputs, its InputCodeLayout and its captcha
 * image, and forwards taps on tv_howto_get_invite_code to onClick. The fragment's fields hold the
 * bound views. This object keeps only the clickable one, so that unbind can remove its listener
 * and null everything.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import com.evroren.findcoupons.widget.InputCodeLayout;

public final class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View tvHowtoGetInviteCodeView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.etInviteCode = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'etInviteCode'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    // inputcode must be an InputCodeLayout and captcha an ImageView in the layout, or binding
    // throws naming the field.
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputcode, "field 'inputCode'", InputCodeLayout.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'ivCaptcha'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_howto_get_invite_code, "method 'onClick'");
    tvHowtoGetInviteCodeView = view;
    // Debounced, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInviteCode = null;
    target.etMobile = null;
    target.inputCode = null;
    target.ivCaptcha = null;

    // The listener captures the fragment, so it is removed before the view reference is dropped.
    tvHowtoGetInviteCodeView.setOnClickListener(null);
    tvHowtoGetInviteCodeView = null;
  }
}
