package com.evroren.findcoupons.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration: Robolectric's own TabHost shadow keeps the tab specs to itself and leaves the
 * tab strip empty, while MainActivity reads the strip's tab views. This shadow implements nothing,
 * so the real TabHost code runs. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Robolectric shadows the tab specs too; this one lets the real TabSpec keep its indicator. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
