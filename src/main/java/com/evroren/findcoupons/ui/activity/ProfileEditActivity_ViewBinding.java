/*
 * Binds ProfileEditActivity's fields for the profile screen and sends taps on four views (the
 * portrait row, the nickname row, the WeChat text view and the bottom button) to the activity's
 * single onClick. Each clickable view is found once, cast into its field, and kept in a private
 * field so unbind can later remove its listener. The other fields are bound by lookup only. unbind
 * throws if called twice and clears every field it set.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class ProfileEditActivity_ViewBinding implements Unbinder {
    private ProfileEditActivity target;

    private View viewPortrait;

    private View viewNickname;

    private View viewWechat;

    private View viewLogout;

    @UiThread
    public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
        // Searches from the window's decor view, which holds the content set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
        this.target = target;

        // viewPortrait keeps the portrait row so that unbind() can remove its listener.
        viewPortrait = Utils.findRequiredView(source, R.id.layout_userinfo_portrait, "field 'layoutPortrait' and method 'onClick'");
        target.layoutPortrait = Utils.castView(viewPortrait, R.id.layout_userinfo_portrait, "field 'layoutPortrait'", RelativeLayout.class);
        // All four listeners call the same target.onClick, which must tell the sources apart by
        // view id.
        viewPortrait.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without listeners need no private copy, as unbind only nulls the activity field.
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_userinfo_portrait, "field 'ivPortrait'", ImageView.class);
        viewNickname = Utils.findRequiredView(source, R.id.layout_userinfo_nickname, "field 'layoutNickname' and method 'onClick'");
        target.layoutNickname = Utils.castView(viewNickname, R.id.layout_userinfo_nickname, "field 'layoutNickname'", LinearLayout.class);
        viewNickname.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", TextView.class);
        // The et_wechat view is bound as a clickable TextView, so a tap on it goes to onClick like
        // the two rows.
        viewWechat = Utils.findRequiredView(source, R.id.et_wechat, "field 'etWechat' and method 'onClick'");
        target.etWechat = Utils.castView(viewWechat, R.id.et_wechat, "field 'etWechat'", TextView.class);
        viewWechat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", TextView.class);
        // Both switches are bound without listeners; this binding attaches no click handling to
        // them.
        target.swMobile = Utils.findRequiredViewAsType(source, R.id.sw_mobile, "field 'swMobile'", Switch.class);
        target.swWechat = Utils.findRequiredViewAsType(source, R.id.sw_wechat, "field 'swWechat'", Switch.class);
        // The bottom button uses the layout id viewid_bottom_button but is stored in logoutBtn.
        viewLogout = Utils.findRequiredView(source, R.id.viewid_bottom_button, "field 'logoutBtn' and method 'onClick'");
        target.logoutBtn = Utils.castView(viewLogout, R.id.viewid_bottom_button, "field 'logoutBtn'", Button.class);
        viewLogout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ProfileEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeat call throw at the check above.
        this.target = null;

        target.layoutPortrait = null;
        target.ivPortrait = null;
        target.layoutNickname = null;
        target.etNickname = null;
        target.etWechat = null;
        target.etMobile = null;
        target.swMobile = null;
        target.swWechat = null;
        target.logoutBtn = null;

        // Each saved view has its listener set to null so the views no longer reference listeners
        // that capture the activity.
        viewPortrait.setOnClickListener(null);
        viewPortrait = null;
        viewNickname.setOnClickListener(null);
        viewNickname = null;
        viewWechat.setOnClickListener(null);
        viewWechat = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
    }
}
