/*
 * Fills five view fields of a CatalogSecondLayerDetailFragment from source: a progress bar, a hint
 * image, a grid, a type label and the top layout. It attaches no listeners, so unbind only has to
 * null those fields, and it throws if the bindings were already cleared.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public final class CatalogSecondLayerDetailFragment_ViewBinding implements Unbinder {
  private CatalogSecondLayerDetailFragment target;

  @UiThread
  public CatalogSecondLayerDetailFragment_ViewBinding(CatalogSecondLayerDetailFragment target,
                                                      View source) {
    this.target = target;

    // Each view must exist under source with the exact class given, or construction fails with an
    // exception naming the field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.hint_img = Utils.findRequiredViewAsType(source, R.id.hint_img, "field 'hint_img'", ImageView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", GridView.class);
    target.topTypeName = Utils.findRequiredViewAsType(source, R.id.toptype, "field 'topTypeName'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_second_layer_view, "field 'topView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CatalogSecondLayerDetailFragment target = this.target;
    // Only one unbind per binding, so a fragment that unbinds twice fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields means the fragment no longer holds views that have been torn
    // down.
    target.progressBar = null;
    target.hint_img = null;
    target.itemView = null;
    target.topTypeName = null;
    target.topView = null;
  }
}
