/*
 * Runs the home screen: on first view creation it inflates and caches a layout, binds click
 * handlers and asks for storage permission, and if that is granted it fetches the latest version
 * info and shows an update dialog when the server's version code is higher. It embeds a
 * GoodListFragment in its frame and answers that child's list requests through requestGoodList,
 * which forwards them to the app repository. Clicks open a search screen, a web page or the cart.
 * Subscriptions from the permission and update calls are collected in one CompositeDisposable,
 * which is cleared in onDestroy together with the RxBus unregistration that pairs with onCreate.
 */
package com.evroren.findcoupons.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.framework.update.UpdateDialog
import com.evroren.framework.update.UpdateInfo
import com.evroren.findcoupons.interf.GetGoodListInterface
import com.evroren.findcoupons.rx.FindCouponsUtils
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.activity.WebViewActivity
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.activity.BackWithFragmentActivity
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class HomeFragment : Fragment(), GetGoodListInterface {
    /**
     * Log tag used when the update request fails.
     */
    internal val TAG = HomeFragment::class.java.simpleName

    private lateinit var rxPermissions: RxPermissions

    /**
     * Child fragment currently shown in the frame. It is null until addFragment first runs, and
     * setUserVisibleHint forwards to it.
     */
    private var buildInFragment: Fragment? = null

    /**
     * Root view kept after the view is destroyed, so onCreateView can return the same instance
     * instead of inflating again.
     */
    private var mViewContent: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets RxBus deliver to the @Subscribe method. onDestroy unregisters it.
        RxBus.get().register(this)
    }


    // The update check needs storage access, so it runs only once the permission is granted
    private fun initWidget() {
        // activity!! throws if the fragment is detached. This runs from onCreateView, when an
        // activity is attached.
        this.rxPermissions = RxPermissions(this.activity!!)
        this.rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : ResultObserver<Boolean>() {
                    override fun onNext(granted: Boolean) {
                        if (granted) {
                            checkUpdateManual()
                        } else {
                            ToastUtils.showToast(activity, 3, "请授予存储权限")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Keeping the subscription lets onDestroy cancel a permission result that
                        // arrives after the fragment is gone.
                        disposables.add(d)
                    }

                    override fun onRequestError(e: ApiException?) {
                        e?.printStackTrace()
                        ToastUtils.showToast(activity, 3, "请授予存储权限")
                    }

                })
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // A reused view can still be attached to its previous container. It must be detached
        // before it is returned, or the framework rejects a child that already has a parent.
        if (null != mViewContent) {
            val parent = mViewContent!!.parent as ViewGroup?
            parent?.removeView(mViewContent)
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            mViewContent = inflater.inflate(R.layout.fragment_home, container, false)
            ButterKnife.bind(this, mViewContent!!)
            // Because this runs only on first inflation, the permission request and update check
            // happen once per cached view, not on every return to the screen.
            initWidget()
        }
        return mViewContent
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rxPermissions = RxPermissions(activity!!)
        // The child list is added once; a returning view keeps the one already added.
        if (buildInFragment != null) return
        val goodListFragment = GoodListFragment()
        // Wiring the child to this fragment routes its page loads through requestGoodList.
        goodListFragment.goodListRequest = this
        addFragment(R.id.fl_frame, goodListFragment)

    }


    /**
     * ButterKnife.bind in onCreateView hooks all four views to this method, and the view id
     * selects the action.
     */
    @OnClick(R.id.view_search, R.id.et_search, R.id.iv_cart, R.id.tv_user_manual)
    fun onClick(view: View) {
        when (view.id) {
            R.id.et_search, R.id.view_search -> {
                val searchIntent = Intent(activity, BackWithFragmentActivity::class.java)
                val searchBundle = Bundle()
                // The host activity receives the search fragment's class name and two display
                // flags as extras.
                searchBundle.putString("fragmentClassName", SearchFragment::class.java.name)
                searchBundle.putBoolean("hideTitle", true)
                searchBundle.putBoolean("immersiveMode", true)
                searchIntent.putExtras(searchBundle)
                startActivity(searchIntent)
            }
            R.id.iv_cart -> {
                gotoTaobaoCart()
            }
            R.id.tv_user_manual -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "新手指南")
                bundle.putString("url", "https://www.shop-helper.example/new_user_handbook.html")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    private fun gotoTaobaoCart() {
        FindCouponsUtils.toTaoBaoCart(activity!!)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // clear() disposes every pending subscription, so no permission or update callback reaches
        // the activity after destruction.
        disposables.clear()
        RxBus.get().unregister(this)
        super.onDestroy()
    }


    // Hides the current child fragment, then shows the given one or adds it to the frame
    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        if (fragment != null) {
            val fragmentManager = this.childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // For example, the first call has a null current child and an unadded fragment, so it
            // is a plain add. A later call with a new fragment hides the old child and adds the
            // new one.
            if (fragment.isAdded) {
                if (buildInFragment != null) {
                    transaction.hide(buildInFragment!!).show(fragment)
                } else {
                    transaction.show(fragment)
                }
            } else {
                if (buildInFragment != null) {
                    transaction.hide(buildInFragment!!).add(frameLayoutId, fragment)
                } else {
                    transaction.add(frameLayoutId, fragment)
                }
            }
            // Recorded before commit(). The commit runs later, on the main thread.
            buildInFragment = fragment
            transaction.commit()
        }
    }

    /**
     * Gives the child the same visibility flag. If this runs before any child is added, the flag
     * is not passed on.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (buildInFragment != null) {
            buildInFragment!!.userVisibleHint = isVisibleToUser
        }
    }


    /**
     * The arguments pass to the repository unchanged. repository!! throws if it has not been set.
     */
    override fun requestGoodList(page: Int, perPage: Int, isForRecommend: Boolean): Observable<ListWrapper<GoodItem>> {
        // GoodListFragment passes its refresh flag here, so a pull-to-refresh asks the server again.
        return AppContext.repository!!.getGoodList(page, perPage, isForRecommend)
    }


    /**
     * Although it is declared below its first use, this initializer runs at construction, before
     * any lifecycle callback reads it.
     */
    private val disposables = CompositeDisposable()

    private fun checkUpdateManual() {
        AppContext.repository!!.getLastVersion(false)
                .subscribe(object : ResultObserver<UpdateInfo>() {
                    override fun onNext(versionInfo: UpdateInfo) {
                        val currentVersionCode = AppUtils.getVersionCode()
                        // If the server reports 12 and the installed app is 11, the dialog is
                        // shown. An equal or lower code shows nothing.
                        if (versionInfo.versionCode > currentVersionCode) {
                            UpdateDialog.UpdateDialogBuilder(activity)
                                    .setUpdateInfo(versionInfo)
                                    .build()
                                    .checkUpdate()
                        }
                    }

                    // Failures are logged with the tag and shown to the user as a toast.
                    override fun onRequestError(e: ApiException) {
                        Logger.error(TAG, "onError -- " + e.displayMessage)
                        e.printStackTrace()
                        ToastUtils.showToast(activity, 3, e.displayMessage)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        // Tracked so that onDestroy cancels an update check that is still in
                        // flight.
                        disposables.add(disposable)
                    }

                })
    }

    @Subscribe(tags = [Tag("UPDATE_WECONTACT_SELECT_COUNT")], thread = EventThread.MAIN_THREAD)
    fun onUpdateWecontactSelectCount(updateWecontactSelectCount: Int?) {
    }

}
