/*
 * Shows a tabbed pager of order lists, with one list fragment for each order state read from a
 * string-array resource. initWidget turns the array into beans. initViewPager then builds the
 * fragments and their tab names as parallel lists and hands both to the pager adapter. A
 * page-change listener records the selected tab's name, and currentViewPagerPosition maps that
 * name back to an index when the pager is set up.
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
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.findcoupons.bean.SimpleStringBean
import com.evroren.findcoupons.ui.fragment.MyOrderListFragment
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable

class MyOrderActivity : BaseBackActivity() {

    private var disposables = CompositeDisposable()


    private lateinit var rxPermissions: RxPermissions


    @BindView(R.id.tabs)
    lateinit var mTabs: TabLayout

    @BindView(R.id.view_pager)
    lateinit var mViewPager: ViewPager


    /**
     * Filled by addStateFragments. Entry i is the page whose tab title is stateNames[i], so both
     * lists must be appended in the same order.
     */
    private val mStateFragmentList = ArrayList<Fragment>()
    private var stateNames: List<String>? = null
    // Index of the last state name matching the selected page name, or 0 if none is selected
    private val currentViewPagerPosition: Int
        get() {
            var position = 0
            if (currentViewPagerName != null) {
                // Later matches overwrite earlier ones. For example, with names [a, b, a] and a
                // selected name of a, the result is 2. stateNames must already be assigned here.
                stateNames!!.forEachIndexed { index, name ->
                    if (currentViewPagerName == name) {
                        position = index
                    }
                }
            }
            return position
        }
    private var currentViewPagerName: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "订单明细")
        // Binding must follow setContentView so the annotated views exist, and must precede
        // initWidget, which uses mViewPager and mTabs.
        ButterKnife.bind(this)
        initWidget()
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this)

        val allTypes = createStates()
        initViewPager(allTypes)
    }

    @OnClick
    fun onClick(v: View) {
        when (v.id) {
            else -> {

            }
        }
    }

    private fun createStates(): List<SimpleStringBean> {
        val stateArray = AppContext._context.resources.getStringArray(R.array.order_all_states).toList()
        return stateArray.map { s -> SimpleStringBean(s) }.toList()
    }


    fun initViewPager(states: List<SimpleStringBean>) {
        // This fresh local list shadows the property and is stored into it only after the pager is
        // configured.
        val stateNames = mutableListOf<String>()
        addStateFragments(states, stateNames)
        setViewPager(stateNames)
    }


    /**
     * 添加所有状态的列表碎片
     */
    private fun addStateFragments(statesList: List<SimpleStringBean>, stateNames: MutableList<String>) {
        // Clearing keeps a repeated call from stacking duplicate pages.
        mStateFragmentList.clear()

        // Only the first three states become pages. An array with fewer than three items throws
        // IndexOutOfBoundsException, and extra items are ignored. Each fragment gets the bean's
        // string under the key state, while its tab name is the bean's entityUuid.
        mStateFragmentList.add(MyOrderListFragment().apply {
            arguments = Bundle().apply {
                putString("state", statesList[0].string)
            }
        })
        stateNames.add(statesList[0].entityUuid)
        mStateFragmentList.add(MyOrderListFragment().apply {
            arguments = Bundle().apply {
                putString("state", statesList[1].string)
            }
        })
        stateNames.add(statesList[1].entityUuid)
        mStateFragmentList.add(MyOrderListFragment().apply {
            arguments = Bundle().apply {
                putString("state", statesList[2].string)
            }
        })
        stateNames.add(statesList[2].entityUuid)
    }


    private fun setViewPager(stateNames: List<String>) {

        Logger.debug(TAG, "setViewPager")
        val mAdapter = TabPagerAdapter(supportFragmentManager, stateNames, mStateFragmentList)
        mViewPager.adapter = mAdapter
        mTabs.setupWithViewPager(mViewPager)
        CommonUtils.dynamicSetTabLayoutMode(this, mTabs)
        setPageChangeListener()

        // Must be assigned before currentViewPagerPosition is read on the next line, and before
        // any page selection reaches the listener, since both dereference it with !!.
        this.stateNames = stateNames
        // On first setup no page has been selected yet, so this is 0.
        val position = currentViewPagerPosition
        mViewPager.setCurrentItem(position, false)

    }

    private fun setPageChangeListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The recorded name is what currentViewPagerPosition later looks up.
                currentViewPagerName = stateNames!![position]
            }
        })
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MyOrderActivity"
    }
}
