/*
 * Connects ShareActivity to its layout. The constructor looks up the required views by id and
 * stores the banner in the activity's field. Each share button gets a listener that forwards the
 * clicked view, so onClick tells the buttons apart by id. The four button views are also kept here
 * so that unbind can detach their listeners and drop every reference to the activity; it must run
 * once, after the views are no longer used.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * Binds the image banner and sends the four share buttons' clicks to ShareActivity.onClick.
 */
public final class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    private View viewShareQq;

    private View viewShareQqSpace;

    private View viewShareWechat;

    private View viewShareWechatCircle;

    @UiThread
    public ShareActivity_ViewBinding(ShareActivity target) {
        // Searches the whole window, decor view included, so this constructor must run after
        // setContentView or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        // Throws if banner_select_image is missing or is not a BGABanner; the quoted text names
        // the field in that error.
        target.selsectBanner = Utils.findRequiredViewAsType(source, R.id.banner_select_image, "field 'selsectBanner'", BGABanner.class);
        viewShareQq = Utils.findRequiredView(source, R.id.view_share_qq, "method 'onClick'");
        // The debouncing listener ignores a click that arrives before the main thread has run the
        // task it posts, so a double tap reaches onClick once.
        viewShareQq.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewShareQqSpace = Utils.findRequiredView(source, R.id.view_share_qq_space, "method 'onClick'");
        viewShareQqSpace.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewShareWechat = Utils.findRequiredView(source, R.id.view_share_wechat, "method 'onClick'");
        viewShareWechat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewShareWechatCircle = Utils.findRequiredView(source, R.id.view_share_wechat_circle, "method 'onClick'");
        viewShareWechatCircle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selsectBanner = null;

        viewShareQq.setOnClickListener(null);
        viewShareQq = null;
        viewShareQqSpace.setOnClickListener(null);
        viewShareQqSpace = null;
        viewShareWechat.setOnClickListener(null);
        viewShareWechat = null;
        viewShareWechatCircle.setOnClickListener(null);
        viewShareWechatCircle = null;
    }
}
