/*
 * Shows one product's details as tabbed pages. onCreateView inflates and binds the layout, and
 * onViewCreated then calls initWidget, which reads the GoodItem from the arguments. initWidget
 * builds MyPagerAdapter on the child fragment manager and links the TabLayout to the ViewPager.
 * The adapter fills the shared fragments map, and positions resolve through titles to fragments.
 */
package com.evroren.findcoupons.ui.fragment.GoodDetailFragment

import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.GoodItem

class FragmentGoodDetailViewPager : BaseFragmentWithGoTop() {

    private var good: GoodItem? = null
    private var mViewContent: View? = null
    /**
     * Keyed by tab title; insertion order sets page order. Each new adapter replaces it.
     */
    private var fragments: LinkedHashMap<String, Fragment>? = null

    @BindView(R.id.tab)
    lateinit var tab: TabLayout
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    /**
     * A cached view is returned again, so ButterKnife binds only on first inflation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuse the already inflated view, detaching it from its previous parent
        if (mViewContent != null) {
            val parent = mViewContent!!.parent as ViewGroup?
            parent?.removeView(mViewContent)
        } else {
            mViewContent = inflater.inflate(R.layout.fragment_viewpager, container, false)
            ButterKnife.bind(this, mViewContent!!)
        }
        return mViewContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.initWidget()
    }

    override fun goTop() {

    }

    protected fun initWidget() {
        // Needs a "gooditem" parcelable argument; missing arguments throw through !!, and another
        // type fails the cast.
        good = arguments!!.getParcelable<Parcelable>("gooditem") as GoodItem

        // childFragmentManager makes the pages children of this fragment.
        viewPager.adapter = MyPagerAdapter(childFragmentManager, good!!)
        tab.setupWithViewPager(viewPager)
    }

    private inner class MyPagerAdapter(fm: FragmentManager, private val good: GoodItem) : FragmentPagerAdapter(fm) {

        private val titles = ArrayList<String>()

        init {
            fragments = LinkedHashMap<String, Fragment>()

            val fragment = GoodDetailRecyclerFragment()
            // The page gets this fragment's own arguments bundle, so it sees the same "gooditem"
            // entry.
            fragment.arguments = arguments
            fragments!!.put("图文详情", fragment)

            // Copies keys in insertion order, so position 0 maps to the single key and getItem
            // finds its fragment by that title.
            titles.addAll(fragments!!.keys)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![titles[position]]!!
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }

    companion object {

        private val TAG = "FragmentGoodDetailViewPager"
    }


}
