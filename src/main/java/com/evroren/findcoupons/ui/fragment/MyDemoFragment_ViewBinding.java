/*
 * Assigns MyDemoFragment's tvHello from source and nulls it on unbind. The class is not final and
 * unbind is marked CallSuper, so a subclass that overrides unbind must call this version.
 */
package com.evroren.findcoupons.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroren.findcoupons.R;

public class MyDemoFragment_ViewBinding implements Unbinder {
  private MyDemoFragment target;

  @UiThread
  public MyDemoFragment_ViewBinding(MyDemoFragment target, View source) {
    this.target = target;

    target.tvHello = Utils.findRequiredViewAsType(source, R.id.tv_hello, "field 'tvHello'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDemoFragment target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHello = null;
  }
}
