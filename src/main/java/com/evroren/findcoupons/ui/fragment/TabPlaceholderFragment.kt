package com.evroren.findcoupons.ui.fragment

import android.support.v4.app.Fragment

/**
 * An empty fragment held by each tab of the main tab host; the real pages live in the ViewPager.
 */
class TabPlaceholderFragment : Fragment()
