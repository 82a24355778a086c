/*
 * Binds SearchActivity's search box and two TagFlowLayout fields, and sends clicks on the search
 * button and the back icon to the activity's onClick. The two buttons have no activity fields, so
 * this class alone keeps them, in viewSearch and viewGoBack, for unbind to detach. unbind may be
 * called once; a second call throws.
 */
package com.evroren.findcoupons.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View viewSearch;

    private View viewGoBack;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // The decor view is the root searched, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        // Both flow layouts must exist in the layout with type TagFlowLayout, or the lookup throws
        // naming the field.
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
        target.mHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_history_flowlayout, "field 'mHistoryFlowLayout'", TagFlowLayout.class);
        // No field holds this button. viewSearch is its only reference and is needed to detach
        // the listener in unbind().
        viewSearch = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Like the search button, the back icon is held only by viewGoBack; both handlers call the
        // same onClick, which must switch on the view id.
        viewGoBack = Utils.findRequiredView(source, R.id.iv_goback, "method 'onClick'");
        viewGoBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeat call throw at the check above.
        this.target = null;

        target.etSearch = null;
        target.mFlowLayout = null;
        target.mHistoryFlowLayout = null;

        // Removing the listeners ends the views' references to the activity through the captured
        // target.
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
