/*
 * Shows a web page under a toolbar whose back button closes the activity and whose title comes
 * from a string resource. The WebView loads the language-specific address from the view model, and
 * each later navigation is passed to handleWebViewRedirect together with the view model's
 * BASE_URL.
 */
package com.cymetor.cymetor.usecase.mypollenlevels

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.utils.handleWebViewRedirect

class MyPollenLevelsActivity : BaseActivity<MyPollenLevelsViewModel>() {
    override val viewModelClass: Class<MyPollenLevelsViewModel> =
        MyPollenLevelsViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_with_toolbar_layout)

        findViewById<ImageButton>(R.id.toolbar_back_button).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.toolbar_title_text).apply {
            text = getString(R.string.main_menu_pollen_link)
        }

        // These settings are applied before the loadUrl call at the end, so the first page already
        // loads with JavaScript and DOM storage enabled.
        findViewById<WebView>(R.id.webview).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // When this returns true, the WebView does not load the url itself. When it returns
            // false, the WebView loads the url in this view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleWebViewRedirect(MyPollenLevelsViewModel.BASE_URL, url)
            }
        }

        findViewById<WebView>(R.id.webview).loadUrl(viewModel.myPollenLevelsUri)
    }
}
