/*
 * Connects GoodDetailActivity to its detail layout: six views are written into the activity's
 * fields, and three container views feed one shared onClick. The constructor fills the fields and
 * listeners, and the activity uses them until unbind. Unbind clears the fields first and then the
 * listeners. Every id must exist in the layout, or construction throws.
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
import com.evroren.framework.EmptyLayout;
import com.evroren.framework.widget.verticalslide.VerticalSlide;

/**
 * Binds the detail screen's panes, price texts, favourite icon and error layout, and sends the
 * three bottom-bar clicks to GoodDetailActivity.onClick.
 */
public final class GoodDetailActivity_ViewBinding implements Unbinder {
    private GoodDetailActivity target;

    private View viewFavorite;

    private View viewReducedPrice;

    private View viewValue1;

    @UiThread
    public GoodDetailActivity_ViewBinding(GoodDetailActivity target) {
        // Without an explicit root, views are searched under the decor view, so this must run
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodDetailActivity_ViewBinding(final GoodDetailActivity target, View source) {
        this.target = target;

        // Each typed lookup also checks the view's class. dragLayout must be a VerticalSlide and
        // error_layout an EmptyLayout, or construction fails.
        target.verticalSlide = Utils.findRequiredViewAsType(source, R.id.dragLayout, "field 'verticalSlide'", VerticalSlide.class);
        target.tvReducedPrice = Utils.findRequiredViewAsType(source, R.id.tv_reduced_price, "field 'tvReducedPrice'", TextView.class);
        target.tvValue1 = Utils.findRequiredViewAsType(source, R.id.tv_value_1, "field 'tvValue1'", TextView.class);
        target.tvValueDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_value_desc_1, "field 'tvValueDesc1'", TextView.class);
        target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", EmptyLayout.class);
        // Clicks come from view_favorite, not from the bound iv_favorite. onClick therefore
        // receives the container and must switch on R.id.view_favorite, and likewise on
        // view_reduced_price and view_value_1.
        viewFavorite = Utils.findRequiredView(source, R.id.view_favorite, "method 'onClick'");
        viewFavorite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewReducedPrice = Utils.findRequiredView(source, R.id.view_reduced_price, "method 'onClick'");
        viewReducedPrice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewValue1 = Utils.findRequiredView(source, R.id.view_value_1, "method 'onClick'");
        viewValue1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GoodDetailActivity target = this.target;
        // A second call throws IllegalStateException, so unbind must be paired with exactly one
        // construction.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the activity's view fields are null, and the activity must not read them
        // after unbind.
        target.verticalSlide = null;
        target.tvReducedPrice = null;
        target.tvValue1 = null;
        target.tvValueDesc1 = null;
        target.ivFavorite = null;
        target.mErrorLayout = null;

        // Removing each listener before dropping the reference stops the views from keeping the
        // activity reachable.
        viewFavorite.setOnClickListener(null);
        viewFavorite = null;
        viewReducedPrice.setOnClickListener(null);
        viewReducedPrice = null;
        viewValue1.setOnClickListener(null);
        viewValue1 = null;
    }
}
