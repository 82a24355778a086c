/*
 * Shows an income screen with one tab per income state, each backed by its own IncomeListFragment
 * in a ViewPager linked to a TabLayout. onCreate binds views and calls initWidget, which reads the
 * optional "state" intent extra and passes the state beans through initViewPager. setStatesList
 * fills the shared fragment list and a parallel list of tab names. setViewPager then attaches the
 * adapter, stores the names and jumps to the tab matching the extra, while a page listener keeps
 * mCurrentViewPagerName in step with the selected tab.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.adapter.TabPagerAdapter
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.findcoupons.bean.SimpleStringBean
import com.evroren.findcoupons.ui.fragment.IncomeListFragment
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class IncomeActivity : BaseBackAppCompatActivity() {

    @BindView(R.id.tabs)
    lateinit var mTabs: TabLayout

    @BindView(R.id.view_pager)
    lateinit var mViewPager: ViewPager

    private val disposables = CompositeDisposable()

    /**
     * Filled by setStatesList and handed as the same list instance to the adapter; index i holds
     * the fragment for tab name i.
     */
    private val mStateFragmentList: MutableList<Fragment> = ArrayList()

    /**
     * Null until setViewPager runs; the position lookup and the page listener both dereference it
     * with !!.
     */
    private var mStateNames: List<String>? = null
    private lateinit var rxPermissions: RxPermissions

    /**
     * Starts as the "state" intent extra, then is overwritten with the name of each selected tab.
     */
    private var mCurrentViewPagerName: String? = null

    companion object {
        private val TAG = IncomeActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_income)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "我的收益")
        // Must follow setContentView and precede initWidget, because the lateinit views are used
        // when the pager is built.
        ButterKnife.bind(this)
        initWidget()
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this)
        // A missing intent or extras gives null, which later selects tab 0.
        mCurrentViewPagerName = intent?.extras?.getString("state")
        initViewPager(createStates())
    }

    @OnClick()
    fun onClick(v: View) {
        when (v.id) {

        }
    }

    private fun createStates(): List<SimpleStringBean> {
        val states = listOf("推广收益", "订单收益")

        val stateBeanList: MutableList<SimpleStringBean> = ArrayList()
        for (item in states) {
            val simpleStringBean = SimpleStringBean(item)
            stateBeanList.add(simpleStringBean)
        }
        return stateBeanList
    }

    fun initViewPager(states: List<SimpleStringBean>) {
        val stateNames: MutableList<String> = ArrayList()

        // Runs first so the fragments and names exist before the adapter is constructed.
        setStatesList(states, stateNames)

        setViewPager(stateNames)
    }

    private fun setViewPager(stateNames: List<String>) {
        Logger.log(TAG, "setViewPager")
        val adapter = TabPagerAdapter(this.supportFragmentManager, stateNames, mStateFragmentList)

        mViewPager.setAdapter(adapter)
        mTabs.setupWithViewPager(mViewPager)
        CommonUtils.dynamicSetTabLayoutMode(this, mTabs)
        setPageChangeListener()

        // Stored before the position lookup below, which reads it.
        this.mStateNames = stateNames

        val position = getCurrentViewPagerPosition()
        mViewPager.setCurrentItem(position, false)
    }

    // Index of the last tab whose name matches mCurrentViewPagerName, or 0
    private fun getCurrentViewPagerPosition(): Int {
        // For example, names [A, B] with a requested B give 1, while a null request or no match
        // keeps 0.
        var position = 0
        if (mCurrentViewPagerName != null) {
            var found = 0
            var i = 0
            while (i < mStateNames!!.size) {
                if (mCurrentViewPagerName == mStateNames!![i]) {
                    found = i
                }
                i++
            }
            position = found
        }
        return position
    }

    private fun setStatesList(list: List<SimpleStringBean>, stateNames: MutableList<String>) {
        mStateFragmentList.clear()

        var i = 0
        while (i < list.size) {
            val fragment = IncomeListFragment()
            val arguments = Bundle()
            // The fragment receives the bean's string, but the tab name list receives its
            // entityUuid; both lists grow together, so their indexes stay aligned.
            arguments.putString("state", list[i].string)
            fragment.arguments = arguments
            mStateFragmentList.add(fragment)
            stateNames.add(list[i].entityUuid)
            i++
        }
    }

    private fun setPageChangeListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // position indexes mStateNames, which has one entry per fragment.
                mCurrentViewPagerName = mStateNames!![position]
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
