/*
 * Hosts a single fragment whose class is named in the launching intent's extras and shows it in
 * the activity's frame layout. onCreate sets the layout, then initWindow uses the extras to hide
 * the toolbar or set its title, and optionally sets up the status bar. initWidget then builds the
 * fragment by reflection, passes it the same extras, and adds it. If the fragment cannot be
 * created, the activity finishes. addFragment records the shown fragment in currentFragment so the
 * next add can hide it.
 */
package com.evroren.framework.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.evroren.framework.EmptyLayout
import com.evroren.framework.R
import com.evroren.framework.base.BaseBackAppCompatActivity
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger

class BackWithFragmentActivity : BaseBackAppCompatActivity() {
    private var fragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private var hideTitle: Boolean = false
    private lateinit var errorLayout: EmptyLayout
    private val TAG = BackWithFragmentActivity::class.java.simpleName


    protected fun initWindow() {
        errorLayout = findViewById<EmptyLayout>(R.id.error_layout) as EmptyLayout
        var extras: Bundle? = getIntent().getExtras()
        if (extras != null) {

            hideTitle = extras.getBoolean("hideTitle")
            if (hideTitle) {
                CommonUtils.hideToolBar(this, R.id.toolbar, R.id.toolbar_title)
            } else {
                // When hideTitle is false or absent, a "title" extra must be present, or the !!
                // throws.
                var title: String = extras.getString("title")!!
                CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, title)
            }

            if (extras.getBoolean("immersiveMode")) {
                ImmersionBar.with(this).statusBarDarkFont(false).init()
            }
        }
    }


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_with_fragment)
        // initWindow must run before initWidget, because errorLayout is a lateinit assigned there
        // and read at the end of initWidget.
        initWindow()
        initWidget()
    }

    protected fun initWidget() {
        var extras: Bundle? = getIntent().getExtras()
        // Unlike initWindow, this requires non-null extras; a launch with no bundle throws here.
        var className: String? = extras!!.getString("fragmentClassName")
        try {
            // The class needs an accessible no-argument constructor. If one of the caught
            // exceptions occurs, fragment stays null.
            this.fragment = Class.forName(className).newInstance() as Fragment
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        if (fragment == null) {
            Logger.error(TAG, "createInstance fail")
            finish()
            return
        }
        // The fragment gets the whole extras bundle, including fragmentClassName and the title
        // keys, as its arguments.
        fragment!!.setArguments(getIntent().getExtras())
        addFragment(R.id.activity_framelayout, fragment)
        errorLayout.visibility = View.INVISIBLE
    }


    /**
     * currentFragment tracks the fragment currently shown; any earlier one is hidden, not removed, so
     * its state survives.
     */
    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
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
            // commit is asynchronous, so currentFragment already points at the fragment before the
            // transaction runs.
            currentFragment = fragment
            transaction.commit()
        }
    }

    protected fun replaceFragment(frameLayoutId: Int, fragment: Fragment?) {
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // This does not update currentFragment. commitAllowingStateLoss also lets the swap
            // happen after state is saved, and then it may not be restored.
            transaction.replace(frameLayoutId, fragment)
            transaction.commitAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Returns null instead of throwing when newInstance fails for any reason.
         */
        fun <T> createInstance(cls: Class<T>): T? {
            try {
                return cls.newInstance()
            } catch (e: Exception) {
            }

            return null
        }
    }
}
