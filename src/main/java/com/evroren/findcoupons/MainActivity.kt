/*
 * Hosts the app's five bottom tabs by pairing a FragmentTabHost with a ViewPager, so that each one
 * drives the other. The tab host is given only placeholder fragments, while the real pages sit in
 * fragmentList and are served by the pager adapter. On creation it asks for storage write
 * permission, and only a granted result leads on to an update check that may show an update
 * dialog. The Rx subscriptions from these requests are collected in one CompositeDisposable that
 * is cleared in onDestroy. RxBus "SWITCH_TAB" events record a tab index that onResume applies
 * once.
 */
package com.evroren.findcoupons

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTabHost
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.evroren.findcoupons.application.AppContext
import com.evroren.framework.update.UpdateDialog
import com.evroren.framework.update.UpdateInfo
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.fragment.CatalogFragment
import com.evroren.findcoupons.ui.fragment.HomeFragment
import com.evroren.findcoupons.ui.fragment.MakeMoneyFragment
import com.evroren.findcoupons.ui.fragment.MyFragment
import com.evroren.findcoupons.ui.fragment.PopularListWrapperFragment
import com.evroren.findcoupons.ui.fragment.TabPlaceholderFragment
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MainActivity : AppCompatActivity() {
    private var tabHost: FragmentTabHost? = null
    private var viewPager: ViewPager? = null
    private var fragmentList: MutableList<Fragment>? = null
    private var rxPermissions: RxPermissions? = null

    /**
     * The fragments, titles and images arrays are matched by index, so they must keep the same
     * length and order; initView and getTabView read all three with one position.
     */
    private val fragments = arrayOf<Fragment>(
        HomeFragment(),
        PopularListWrapperFragment(),
        MakeMoneyFragment(),
        CatalogFragment(),
        MyFragment()
    )

    private val titles = arrayOf("首页", "发圈", "赚钱", "搜索", "我的")

    // 默认底部栏图片
    private val images = intArrayOf(
        R.drawable.tab_icon_home, R.drawable.tab_icon_popular, R.drawable.tab_icon_make_money,
        R.drawable.tab_icon_search, R.drawable.tab_icon_my
    )

    /**
     * Holds every subscription handed over in onSubscribe, so that a single clear in onDestroy
     * disposes all of them at once.
     */
    private val disposables = CompositeDisposable()

    // Tab requested via RxBus, applied on the next onResume; -1 means none pending
    private var curTabNum: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        setContentView(R.layout.activity_main_viewpager)
        init()
        RxBus.get().register(this)
        rxPermissions = RxPermissions(this)
        // A granted permission is the only path that reaches checkUpdateManual, so a denial skips
        // the update check and only shows a toast.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object :
            ResultObserver<Boolean>() {
            override fun onNext(granted: Boolean) {
                onPermissionResult(granted)
            }

            override fun onRequestError(e: ApiException) {
                Logger.e(TAG, "onError -- " + e.errorMessage)
                e.printStackTrace()
                ToastUtils.show(this@MainActivity, 3, "请允许相应权限，以保证功能正常")
            }

            // Kept so that onDestroy can clear a permission request still pending.
            override fun onSubscribe(disposable: Disposable) {
                disposables.add(disposable)
            }

            internal fun onPermissionResult(granted: Boolean) {
                if (granted == true) {
                    checkUpdateManual()
                } else {
                    ToastUtils.show(
                        this@MainActivity,
                        3,
                        "请允许相应权限，否则可能导致功能异常"
                    )
                }

            }
        })
        // When a user is already stored, the crash reporter is tagged with that user's mobile
        // number; with no stored user nothing is set.
        val bean = UserManager.instance.userInfo
        if (bean != null) {
            CrashReport.setUserId(bean.mobile);
        }
    }

    private fun init() {
        initView()
        initEvent()
    }

    private fun initView() {
        Logger.i(TAG, "initView")
        tabHost = findViewById<View>(android.R.id.tabhost) as FragmentTabHost
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        fragmentList = ArrayList()

        // The tab host must be set up with the fragment manager and the content container before
        // any tab is added.
        tabHost!!.setup(this, supportFragmentManager, android.R.id.tabcontent)
        tabHost!!.tabWidget.setDividerDrawable(null)
        for (i in fragments.indices) {
            val tabSpec = tabHost!!.newTabSpec(titles[i]).setIndicator(getTabView(i))
            fragmentList!!.add(fragments[i])
            // Each tab gets the TabPlaceholderFragment class instead of the real page, so the tab
            // host shows nothing of its own; the visible page at the same index comes from the
            // ViewPager.
            tabHost!!.addTab(tabSpec, TabPlaceholderFragment().javaClass, null)
            tabHost!!.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE)
        }

        // getItem returns the preset instances from fragmentList rather than creating new ones, so
        // pager positions map one to one onto the fragments array.
        viewPager!!.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList!![position]
            }

            override fun getCount(): Int {
                return fragmentList!!.size
            }

        }
    }

    private fun checkUpdateManual() {
        // Runs only after permission is granted; each UpdateInfo it emits is passed to
        // showUpdateDialog, and any request error is shown as a toast with its message.
        AppContext.repository!!.getLastVersion(false)
            .subscribe(object : ResultObserver<UpdateInfo>() {
                override fun onRequestError(e: ApiException) {
                    Logger.e(TAG, "onError -- " + e.errorMessage)
                    e.printStackTrace()
                    ToastUtils.show(this@MainActivity, 3, e.errorMessage)
                }

                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onNext(updateInfo: UpdateInfo) {
                    showUpdateDialog(updateInfo)
                }
            })

    }

    /**
     * 显示更新app对话框
     */
    private fun showUpdateDialog(updateInfo: UpdateInfo) {
        // Hands the whole update decision to checkUpdate on the built dialog.
        UpdateDialog.UpdateDialogBuilder(this@MainActivity)
            .setUpdateInfo(updateInfo)
            .build()
            .checkUpdate()
    }

    /**
     * Builds one tab indicator from images[position] and titles[position]; an empty title hides
     * the text view so that only the icon shows.
     */
    private fun getTabView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_item, null)
        val image = view.findViewById<View>(R.id.image) as ImageView
        val title = view.findViewById<View>(R.id.title) as TextView
        image.setImageResource(images[position])
        if (titles[position].isEmpty()) {
            title.visibility = View.GONE
        } else {
            title.text = titles[position]
            title.visibility = View.VISIBLE
        }

        return view
    }

    private fun initEvent() {
        // The two listeners mirror each other: selecting a tab moves the pager to the same index,
        // and selecting a page sets the tab, which keeps both in step.
        tabHost!!.setOnTabChangedListener(object : TabHost.OnTabChangeListener {
            override fun onTabChanged(tabId: String) {
                viewPager!!.setCurrentItem(tabHost!!.getCurrentTab())
            }
        })
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tabHost!!.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initTask()
    }

    private fun initTask() {
        // Runs in onPostCreate, after onCreate has set up the views, the RxBus registration and
        // the permission request.
        UserManager.instance.autoLogin()
    }

    override fun onResume() {
        Logger.i(TAG, "onResume")
        super.onResume()
        // For example, a SWITCH_TAB event carrying 2 sets curTabNum to 2. On the next onResume the
        // pager moves to page 2, its listener selects tab 2, and curTabNum returns to -1 so the
        // switch happens only once.
        if (curTabNum >= 0) {
            viewPager!!.currentItem = curTabNum
            curTabNum = -1
        }
    }

    override fun onDestroy() {
        Logger.i(TAG, "onDestroy")
        // Unregistering and clearing before super.onDestroy stops further bus events and any
        // pending permission or update callbacks from reaching this activity.
        RxBus.get().unregister(this)
        disposables.clear()
        super.onDestroy()
    }

    @Subscribe(tags = [Tag("SWITCH_TAB")], thread = EventThread.MAIN_THREAD)
    fun onReceiveRxBusCmd(tabNum: Int?) {
        Logger.i(TAG, "onReceiveRxBusCmd")
        // The tab is not switched here; the index is stored and then applied by onResume.
        curTabNum = tabNum!!
    }

    companion object {

        /**
         * Used as the tag for every log line in this activity.
         */
        private val TAG = MainActivity::class.java.simpleName
    }

}
