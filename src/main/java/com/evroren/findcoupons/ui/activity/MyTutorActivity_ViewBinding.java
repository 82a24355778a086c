/*
 * Fills MyTutorActivity's portrait and three text fields for the tutor, and sends clicks on the
 * copy button to its onClick. unbind nulls those fields and removes the listener, after which the
 * activity must not read them.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

/**
 * Binds the tutor's portrait and texts and sends btn_copy_wechat clicks to MyTutorActivity.onClick.
 */
public final class MyTutorActivity_ViewBinding implements Unbinder {
    private MyTutorActivity target;

    private View viewBtnCopyWechat;

    @UiThread
    public MyTutorActivity_ViewBinding(MyTutorActivity target) {
        // The decor view is the root for the lookups below, so setContentView must come first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyTutorActivity_ViewBinding(final MyTutorActivity target, View source) {
        this.target = target;

        // ivTutorPortrait must be an ImageView and the three tutor texts must be TextViews. A
        // missing id or another class makes construction throw.
        target.ivTutorPortrait = Utils.findRequiredViewAsType(source, R.id.iv_tutor_portrait, "field 'ivTutorPortrait'", ImageView.class);
        target.tvTutorNickname = Utils.findRequiredViewAsType(source, R.id.tv_tutor_nickname, "field 'tvTutorNickname'", TextView.class);
        target.tvTutorMobile = Utils.findRequiredViewAsType(source, R.id.tv_tutor_mobile, "field 'tvTutorMobile'", TextView.class);
        target.tvTutorWechat = Utils.findRequiredViewAsType(source, R.id.tv_tutor_wechat, "field 'tvTutorWechat'", TextView.class);
        // Only the copy button gets a listener, so onClick receives btn_copy_wechat and nothing
        // else.
        viewBtnCopyWechat = Utils.findRequiredView(source, R.id.btn_copy_wechat, "method 'onClick'");
        viewBtnCopyWechat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MyTutorActivity target = this.target;
        // The first unbind clears target, so calling it again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the four tutor views are unreachable through the activity, which must not use
        // them afterwards.
        target.ivTutorPortrait = null;
        target.tvTutorNickname = null;
        target.tvTutorMobile = null;
        target.tvTutorWechat = null;

        viewBtnCopyWechat.setOnClickListener(null);
        viewBtnCopyWechat = null;
    }
}
