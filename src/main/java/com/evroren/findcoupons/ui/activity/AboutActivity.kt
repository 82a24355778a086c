/*
 * Sets up the about screen: its layout, a toolbar with a fixed title, and a line showing the app
 * version.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.evroren.findcoupons.BuildConfig
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.framework.util.CommonUtils

/**
 * Shows the app's name and version.
 */
class AboutActivity : BaseBackAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "关于")
        // The version text is the build's VERSION_NAME after a fixed label. The !! makes a layout
        // without tv_version fail at once.
        findViewById<TextView>(R.id.tv_version)!!.text = "版本 " + BuildConfig.VERSION_NAME
    }
}
