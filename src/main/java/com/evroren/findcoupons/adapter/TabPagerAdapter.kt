/*
 * Pages through a fixed list of fragments, using titles[i] as the title of fragments[i]. The count
 * comes from fragments only, so titles must be at least as long or getPageTitle throws.
 */
package com.evroren.findcoupons.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per fragment, titled by the name at the same index.
 */
class TabPagerAdapter(fm: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
