package com.evroren.findcoupons.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host configuration: Robolectric's own TabHost shadow keeps the tab specs to itself and leaves the
 * tab strip empty, while MainActivity reads the strip's tab views. This shadow implements nothing,
 * so the real TabHost code runs. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost {
}
