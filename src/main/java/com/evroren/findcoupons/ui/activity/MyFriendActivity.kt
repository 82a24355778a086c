/*
 * Shows a toolbar with a fixed title and a tab bar over a ViewPager holding three
 * MyFriendListFragment pages, one for each fixed category. Setup runs in a fixed order.
 * createStates builds the three beans, and createStatesFragments fills mStateFragmentList along
 * with a parallel list of each bean's entityUuid. setViewPager then hands both lists to
 * TabPagerAdapter, stores the names, and moves to the page whose name matches the "title" intent
 * extra. A page listener keeps mCurrentViewPagerName in step with the selected tab.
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
import com.evroren.findcoupons.ui.fragment.MyFriendListFragment
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable

class MyFriendActivity : BaseBackAppCompatActivity() {

    companion object {
        private const val TAG = "MyFriendActivity"
    }

    private val disposables = CompositeDisposable()
    private lateinit var rxPermissions: RxPermissions
    @BindView(R.id.tabs)
    lateinit var mTabs: TabLayout

    @BindView(R.id.view_pager)
    lateinit var mViewPager: ViewPager

    /**
     * Tab names in page order. It is null until setViewPager runs, and both the page listener and
     * getCurrentViewPagerPosition dereference it with !!.
     */
    private var mStateNames: List<String>? = null
    /**
     * Filled by createStatesFragments; index i here pairs with index i of mStateNames.
     */
    private val mStateFragmentList = ArrayList<Fragment>()

    /**
     * Starts as the "title" extra, then follows whichever page is selected.
     */
    private var mCurrentViewPagerName: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_friend)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "我的好友")
        ButterKnife.bind(this)
        initWidget()
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this)
        // A missing extra leaves this null, which makes the first page the initial one.
        mCurrentViewPagerName = intent?.getStringExtra("title")
        setStatesList(createStates())
    }

    @OnClick
    fun onClick(view: View) {
        when (view.id) {

        }
    }


    /**
     * Builds one bean per label, in the order the tabs appear.
     */
    private fun createStates(): List<SimpleStringBean> {
        val statueList = listOf("我的好友", "我的客户", "我的推广员")
        val states = ArrayList<SimpleStringBean>()
        for (s in statueList) {
            states.add(SimpleStringBean(s))
        }
        return states
    }

    /**
     * The names list starts empty and is filled by createStatesFragments before setViewPager reads
     * it.
     */
    fun setStatesList(states: List<SimpleStringBean>) {
        val entityUuidList = ArrayList<String>()
        createStatesFragments(states, entityUuidList)
        setViewPager(entityUuidList)
    }

    /**
     * Reads only indices 0, 1 and 2, so statesList must hold at least three items: extra items are
     * ignored and fewer throw IndexOutOfBoundsException. Each fragment receives its bean's string
     * under the "state" key, and clearing first keeps the list at three pages if this runs again.
     */
    private fun createStatesFragments(
        statesList: List<SimpleStringBean>,
        entityUuidList: MutableList<String>
    ) {
        mStateFragmentList.clear()
        val friendListsFragment = MyFriendListFragment()
        val args = Bundle()
        args.putString("state", statesList[0].string)
        friendListsFragment.arguments = args
        val clientFriendListFragment = MyFriendListFragment()
        val args2 = Bundle()
        args2.putString("state", statesList[1].string)
        clientFriendListFragment.arguments = args2
        val myZhiyouFragment = MyFriendListFragment()
        val args3 = Bundle()
        args3.putString("state", statesList[2].string)
        myZhiyouFragment.arguments = args3
        mStateFragmentList.add(friendListsFragment)
        entityUuidList.add(statesList[0].entityUuid)
        mStateFragmentList.add(clientFriendListFragment)
        entityUuidList.add(statesList[1].entityUuid)
        mStateFragmentList.add(myZhiyouFragment)
        entityUuidList.add(statesList[2].entityUuid)
    }

    private fun setViewPager(stateNames: List<String>) {
        Logger.debug(TAG, "setViewPager")
        val mTabPagerAdapter =
            TabPagerAdapter(supportFragmentManager, stateNames, mStateFragmentList)
        mViewPager.adapter = mTabPagerAdapter
        mTabs.setupWithViewPager(mViewPager)
        CommonUtils.dynamicSetTabLayoutMode(this, mTabs)
        setPageChangeListener()
        // Assigned before setCurrentItem, because that call can fire onPageSelected, and both that
        // and getCurrentViewPagerPosition read mStateNames with !!.
        mStateNames = stateNames
        val initpos = getCurrentViewPagerPosition()
        mViewPager.setCurrentItem(initpos, false)
    }

    private fun setPageChangeListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Records the name of the newly selected tab, so later reads of
                // mCurrentViewPagerName match what the user sees.
                mCurrentViewPagerName = mStateNames!![position]
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Scans every name without stopping early, so with duplicates the last match wins, and with no
     * match or a null name it returns 0. For names [a, b, c] and a current name of b, the result
     * is 1.
     */
    private fun getCurrentViewPagerPosition(): Int {
        var initpos = 0
        if (mCurrentViewPagerName != null) {
            val size = mStateNames!!.size
            for (i in 0 until size) {
                if (mCurrentViewPagerName == mStateNames!![i]) {
                    initpos = i
                }
            }
        }
        return initpos
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }


}
