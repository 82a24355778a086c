/*
 * Inflates the demo layout and lets ButterKnife attach its click handler.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.evroren.findcoupons.R
import com.evroren.framework.util.Logger

/**
 * Demo page: a click anywhere on its root view reaches onClick.
 */
class DemoFragment : Fragment() {
    private val TAG = DemoFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_demo, container, false)
        // Binding happens before the view is returned; an @OnClick without ids is attached to the
        // root view passed here.
        ButterKnife.bind(this, view)
        return view
    }

    @OnClick
    fun onClick(view: View) {
        // Only logs; the clicked view is not inspected.
        Logger.d(TAG, "onClick")
    }
}
