/*
 * Hosts a popular-items list as a child fragment and supplies the data that list asks for. The
 * first onCreateView inflates the layout and keeps it, and later calls detach that same view and
 * return it again. onViewCreated then adds a single PopularListFragment to the frame and passes
 * this fragment to it as its GetPopularListInterface. The child calls requestPopularList, which
 * fetches a ListWrapper from AppContext's repository and unwraps it into a plain list.
 * currentFragment holds the child that is shown, and visibility hints are forwarded to it.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.bean.PopularItem
import com.evroren.findcoupons.interf.GetPopularListInterface
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

class PopularListWrapperFragment : Fragment(), View.OnClickListener, GetPopularListInterface {

    private var rxPermissions: RxPermissions? = null

    private var currentFragment: Fragment? = null
    /**
     * Kept across view destruction so the same inflated tree is handed back on every later
     * onCreateView.
     */
    private var mViewContent: View? = null
    private var refreshInterface: SwipeRefreshLayout.OnRefreshListener? = null
    internal val TAG = PopularListWrapperFragment::class.java.simpleName
    private val disposables = CompositeDisposable()


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        if (mViewContent != null) {
            // A View can have only one parent, so the cached view is removed from its previous
            // container before the framework attaches it again.
            val parent = mViewContent!!.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(mViewContent)
            }
        } else {
            // attachToRoot is false because the framework adds the returned view to container
            // itself.
            mViewContent = inflater.inflate(R.layout.fragment_main_popular, container, false)
            ButterKnife.bind(this, mViewContent!!)
            buildInFragment()
        }
        return mViewContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated on every view creation and bound to the host activity, which must be non-null
        // here or this throws.
        rxPermissions = RxPermissions(this.activity!!)
        // The child list is added once; a returning view keeps the one already added.
        if (currentFragment != null) return
        val popular = PopularListFragment()
        popular.setService(this)
        // Holding the child as a refresh listener requires PopularListFragment to implement
        // SwipeRefreshLayout.OnRefreshListener.
        refreshInterface = popular
        addFragment(R.id.fl_frame, popular)
    }


    private fun buildInFragment() {

    }


    @OnClick
    override fun onClick(v: View) {
        when (v.id) {

            else -> {
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        // clear() disposes every subscription in the composite but leaves it usable for later
        // additions.
        disposables.clear()
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    /*
     * 用来替换显示 在  FrameLayout 里面的 Fragment
     */
    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        // Four cases: an already added fragment is shown, and a new one is added, and either way
        // any current fragment is hidden first.
        if (fragment.isAdded) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!).show(fragment)
            } else {
                transaction.show(fragment)
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!).add(frameLayoutId, fragment)
            } else {
                transaction.add(frameLayoutId, fragment)
            }
        }
        // Set before commit, so currentFragment points at the new child even while the transaction
        // is still pending.
        currentFragment = fragment
        transaction.commit()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Null until the first addFragment, so a hint that arrives before the view is created
        // reaches no child.
        if (currentFragment != null) {
            currentFragment!!.setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun requestPopularList(index: Int, size: Int, refresh: Boolean): Observable<List<PopularItem>> =
            AppContext.repository!!.getPopularList(index, size, refresh).map(ListUnwrapper)


    /**
     * Maps a [ListWrapper] instance into a [List] instance.
     */
    internal object ListUnwrapper : Function<ListWrapper<PopularItem>, List<PopularItem>> {
        override fun apply(wrapper: ListWrapper<PopularItem>) = wrapper.list
    }
}
