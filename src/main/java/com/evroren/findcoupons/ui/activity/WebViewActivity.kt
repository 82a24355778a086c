/*
 * Opens the given web page inside the app under a toolbar. When the activity starts with no
 * extras, both the title and the address fall back to empty strings.
 */
package com.evroren.findcoupons.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evroren.findcoupons.R
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.framework.util.CommonUtils

/**
 * Shows the page at extra "url" under the title in extra "title".
 */
class WebViewActivity : BaseBackAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val bundle = intent.extras
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, bundle?.getString("title") ?: "")
        // The layout must contain web_view, or the !! throws before any page is loaded.
        val webView = findViewById<WebView>(R.id.web_view)!!
        // Links open inside this view, not in another browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(bundle?.getString("url") ?: "")
    }
}
