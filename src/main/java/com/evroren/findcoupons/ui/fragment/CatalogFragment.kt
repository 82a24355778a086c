/*
 * Shows a two-pane catalog: a vertical strip of top-level category tabs inside a ScrollView, and a
 * ViewPager with one CatalogSecondLayerDetailFragment per category. requestData fetches the
 * category names from AppContext.repository. setCatalogView then builds one tab per name and
 * creates or refreshes the pager adapter. Tab clicks and page swipes both end in onPageSelected,
 * which recolors the tabs through changeTextColor and scrolls the strip through
 * changeTextLocation, so tabs and pages stay in step. The tab arrays, catalogList and the adapter
 * all share index positions, so they are rebuilt together whenever the list changes.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.TopCatalogItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.activity.BackWithFragmentActivity
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class CatalogFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the catalog request subscription. It is cleared in onDestroyView so an answer can't
     * reach a destroyed view, while the fragment itself stays usable for a new request.
     */
    private val disposables = CompositeDisposable()

    /**
     * STATE_REFRESH while a pull-to-refresh request is pending, so onRefresh ignores repeats;
     * setCatalogView puts it back to STATE_NONE.
     */
    private var state = STATE_NONE

    /** 标签栏父容器 */
    @BindView(R.id.catalog)
    lateinit var catalogLayout: LinearLayout
    /** Fragment根view */
    private var mViewContent: View? = null


    /** 标签控件 */
    private lateinit var toolsTextViews: Array<TextView?>
    /** 商品分类 */
    private var catalogList: List<TopCatalogItem>? = null

    /**
     * 父容器布局加载器
     */
    private var mInflater: LayoutInflater? = null

    /**
     * 当前的Fragment
     */
    private var currentItem: Int = 0

    /**
     * Scrollview 高度
     */
    private var scrollViewheight: Int = 0

    /**
     * Scrollview的1/2处y坐标
     */
    private var scrollViewMiddle: Int = 0

    /**
     * 分类View
     */
    private lateinit var views: Array<View?>

    /**
     * 标签栏Scrollview
     */
    @BindView(R.id.catalog_scrollview)
    lateinit var scrollView: ScrollView

    /**
     * 品类页ViewPager
     */
    @BindView(R.id.goods_pager)
    lateinit var goods_pager: ViewPager

    /**
     * Null until the first non-null catalog arrives; setCatalogView uses this to choose between
     * initPager and notifyDataSetChanged.
     */
    private var catalogSecondLayerAdapter: CatalogSecondLayerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // RxBus registration lasts for the whole fragment lifetime, matched by the unregister in
        // onDestroy rather than by the view lifecycle.
        RxBus.get().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Kept for setCatalogView, which inflates the tab items only after the data arrives.
        this.mInflater = inflater

        // The root view is kept across view recreations. On reuse it is only detached from its old
        // parent, so inflate, bind, initWidget and the first requestData run only on the first
        // onCreateView; a reuse requests again only while no catalog has arrived.
        if (mViewContent != null) {
            val parent = mViewContent!!.parent as ViewGroup?
            parent?.removeView(mViewContent)
            // A request disposed in onDestroyView before its answer came is made again.
            if (catalogList == null) requestData(false)
        } else {
            // Inflated without attaching, since the fragment manager adds the returned view to
            // container itself.
            mViewContent = inflater.inflate(R.layout.fragment_catalog, container, false)
            ButterKnife.bind(this, mViewContent!!)
            initWidget()
        }

        return mViewContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        Logger.info(TAG, "onDestroyView")
        disposables.clear()
        super.onDestroyView()
    }

    private fun initWidget() {
        Logger.info(TAG, "initWidget")
        // 初始化控件
        initCatalogView()
        // 初次获取数据
        requestData(false)

    }

    override fun onDestroy() {
        Logger.info(TAG, "onDestroy")

        RxBus.get().unregister(this)
        super.onDestroy()
    }


    override fun onResume() {
        Logger.info(TAG, "onResume")
        super.onResume()
    }

    private fun initCatalogView() {
        // Empty arrays fill the lateinit fields until setCatalogView sizes them to the catalog;
        // changeTextColor with any index fails before then.
        toolsTextViews = arrayOf()
        views = arrayOf()
    }

    /**
     * 改变标签文字颜色
     *
     * @param id
     */
    private fun changeTextColor(id: Int) {
        // Resets every other tab to black text, gray background and a transparent indicator, then
        // marks tab id with a red indicator, red text and a white background. Requires views and
        // toolsTextViews to be filled up to id, as setCatalogView does; the casts throw if a tab
        // lacks catalog_top_layout or catalog_indicator.
        toolsTextViews.forEachIndexed { i, view ->
            if (i != id) {
                view?.setTextColor(ContextCompat.getColor(context!!, R.color.black))

                // 恢复默认颜色
                val topLayout: LinearLayout = views[i]?.findViewById<LinearLayout>(R.id.catalog_top_layout) as LinearLayout
                if (topLayout == null) {
                    Logger.error(TAG, "topLayout == null i = $i")
                }
                topLayout!!.setBackgroundResource(R.color.light_gray)
                val indicator: ImageView = views[i]?.findViewById<ImageView>(R.id.catalog_indicator) as ImageView
                indicator!!.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.rect_transparent))
            }
        }
        // 选中指示器变为可见
        val indicator = views[id]?.findViewById<ImageView>(R.id.catalog_indicator) as ImageView
        indicator!!.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.rect_red))
        toolsTextViews?.get(id)?.setTextColor(ContextCompat.getColor(context!!, R.color.red))
        // 选中的变白色
        val topLayout: LinearLayout = views[id]?.findViewById<LinearLayout>(R.id.catalog_top_layout) as LinearLayout
        if (topLayout == null) {
            Logger.error(TAG, "(id)topLayout == null")
        }
        topLayout!!.setBackgroundResource(R.color.white)

    }

    /**
     * Tab views carry their index as view id, so a click selects the matching pager page; the
     * pager's onPageSelected then does the recoloring and scrolling.
     */
    private val toolsItemListener = View.OnClickListener { view ->
        goods_pager.currentItem = view.id
    }

    /**
     * 初始化ViewPager
     */
    private fun initPager() {
        catalogSecondLayerAdapter = CatalogSecondLayerAdapter(childFragmentManager)
        goods_pager.adapter = catalogSecondLayerAdapter
        // Runs once per fragment because catalogSecondLayerAdapter stays set afterwards, so the
        // page listener is attached a single time.
        goods_pager.addOnPageChangeListener(onPageChangeListener)
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Moves the pager only when it differs, so re-selecting the current page doesn't set
            // it again.
            if (goods_pager.currentItem != position) {
                goods_pager.currentItem = position
            }
            // currentItem starts at 0, so a first selection of page 0 skips this; setCatalogView
            // highlights tab 0 itself for that reason.
            if (currentItem != position) {
                changeTextColor(position)
                changeTextLocation(position)
            }
            currentItem = position
        }
    }

    /**
     * 改变文字位置
     *
     * @param clickPosition
     */
    private fun changeTextLocation(clickPosition: Int) {
        // The scroll target puts the tab's center at the strip's middle: with top 500, strip
        // height 800 (middle 400) and tab height 100, y = 500 - 400 + 50 = 150.
        var x = views[clickPosition]!!.top - getScrollViewMiddle()
        val y = x + getViewheight(views[clickPosition]!!) / 2
        scrollView.smoothScrollTo(0, y)
    }

    /**
     * 获取Scrollview的1/2处y坐标
     *
     * @return
     */
    private fun getScrollViewMiddle(): Int {
        // Zero means not measured yet, so the value is recomputed until layout has given the
        // ScrollView a height; after that it stays cached even if the ScrollView is resized.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2
        }
        return scrollViewMiddle
    }

    /**
     * 获取scrollview高度
     *
     * @return
     */
    private fun getScrollViewheight(): Int {
        // Same caching as getScrollViewMiddle: the height comes from the laid-out bounds and is
        // kept once nonzero.
        if (scrollViewheight == 0) {
            scrollViewheight = scrollView.bottom - scrollView.top
        }
        return scrollViewheight
    }

    /**
     * 获取view的高度
     *
     * @param view
     * @return
     */
    private fun getViewheight(view: View): Int {
        return view.bottom - view.top
    }

    fun showMsg(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    }

    /**
     * 更新顶级层标签分类
     *
     */
    fun setCatalogView(catalogList: List<TopCatalogItem>?) {

        Logger.info(TAG, "onUpdataTopCatalog enter")
        // A null list leaves the existing tabs, pager and refresh state untouched.
        if (catalogList == null) {
            return
        }
        Logger.info(TAG, "catalog list size is ${catalogList.size}")
        this.catalogList = catalogList

        // Both arrays are recreated at the new size so their indices match catalogList and the
        // pager positions.
        toolsTextViews = Array<TextView?>(catalogList.size) {
            null
        }
        views = Array<View?>(catalogList.size) {
            null
        }

        // Old tabs are dropped before the new ones are added, so a refresh replaces the strip
        // instead of appending to it.
        catalogLayout.removeAllViews()
        (0 until catalogList.size).forEach {
            val view = mInflater!!.inflate(R.layout.item_classify_top_layer_layout, null)
            view.id = it
            view.setOnClickListener(toolsItemListener)
            val text: TextView = view.findViewById<TextView>(R.id.text) as TextView
            text.text = catalogList[it].name
            catalogLayout.addView(view)
            toolsTextViews?.set(it, text)
            views.set(it, view)
        }


        // notifyDataSetChanged updates the page count; FragmentPagerAdapter keeps fragments it
        // already created for a position, so getItem runs only for positions without one.
        if (catalogSecondLayerAdapter == null) {
            initPager()
        } else {
            catalogSecondLayerAdapter?.notifyDataSetChanged()
        }
        // 设置初始位置
        if (catalogList.size > 0) {
            changeTextColor(0)
            goods_pager.setCurrentItem(0)
        }

        setSwipeRefreshLoadedState()

    }

    /**
     * 刷新视图
     */
    override fun onRefresh() {
        Logger.info(TAG, "onRefresh")
        // A second pull while one is pending is dropped; the guard is lifted only when
        // setCatalogView receives a non-null list.
        if (state == STATE_REFRESH) {
            Logger.info(TAG, "STATE_REFRESH is Refreshing")
            return
        }
        setSwipeRefreshLoadingState()
        state = STATE_REFRESH

        // 获取品类信息
        requestData(true)
    }

    protected fun setSwipeRefreshLoadingState() {
    }

    /**
     * 设置顶部加载完毕的状态
     */
    protected fun setSwipeRefreshLoadedState() {
        state = STATE_NONE
    }

    /**
     *
     * 初始化品类页的适配器
     */
    private  inner class CatalogSecondLayerAdapter(private val fm: FragmentManager?) :
            FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            Logger.info(TAG, "getItem position = $position")

            // Each page gets a new detail fragment whose typename and topcatalogname arguments are
            // both the category name at that position.
            val secondLayerFragment = CatalogSecondLayerDetailFragment()

            val bundle = Bundle()
            bundle.putString("typename", catalogList!![position].name)
            bundle.putString("topcatalogname", catalogList!![position].name)
            secondLayerFragment.arguments = bundle
            return secondLayerFragment
        }

        override fun getCount(): Int {
            // Zero pages while no catalog has arrived.
            return catalogList?.size ?: 0
        }
    }

    @OnClick(R.id.et_search, R.id.view_search)
    fun onClick(v: View) {
        // Both search views open the same screen: BackWithFragmentActivity receives the
        // SearchFragment class name to host, plus the hideTitle and immersiveMode flags.
        when (v.id) {
            R.id.et_search, R.id.view_search -> {
                // 启动列表页.搜索页面
                val intent = Intent(activity, BackWithFragmentActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fragmentClassName", SearchFragment::class.java.getName())
                bundle.putBoolean("hideTitle", true)
                bundle.putBoolean("immersiveMode", true)
                intent.putExtras(bundle)
                startActivity(intent)
            }

        }
    }

    fun requestData(refresh : Boolean) {
        Logger.info(TAG, "requestData -- $refresh")
        // refresh only appears in the log line; getTopCatalog is called with false either way.
        // Results are handled on the main thread because setCatalogView touches views.
        AppContext.repository!!.getTopCatalog(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        // Tracking the disposable lets onDestroyView cancel an unanswered request,
                        // which onCreateView then repeats.
                        disposables.add(d)
                    }

                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- ${e?.getDisplayMessage()}")
                        e?.printStackTrace()
                        ToastUtils.showToast(activity, 3, e?.getDisplayMessage())
                    }

                    // The result is cast to a list of names. Each name becomes one TopCatalogItem,
                    // and the built list replaces the tabs and pages through setCatalogView.
                    override fun onNext(t: Any) {
                        (t as List<String>).toCatalogItems()
                    }

                    private fun List<String>.toCatalogItems() {
                        val catalogItems = ArrayList<TopCatalogItem>()
                        this.forEach {
                            catalogItems.add(TopCatalogItem(it))
                        }
                        setCatalogView(catalogItems)
                    }

                })


    }

    companion object {
        private const val TAG = "CatalogFragment"

        /**
         * Values of state; only onRefresh and setSwipeRefreshLoadedState change it.
         */
        val STATE_NONE = 0
        val STATE_REFRESH = 1
    }


}
