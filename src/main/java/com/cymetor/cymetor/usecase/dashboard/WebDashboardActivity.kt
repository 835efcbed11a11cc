/*
 * Shows the web dashboard for the device serial passed in the intent. It reads the serial, sets up
 * the toolbar and the WebView, observes the view model's webViewState, and only then calls
 * initWebDashboardRequest. Each state emission toggles the error group and the WebView's
 * visibility, installs a new WebViewClient bound to that state, and loads its URL. The client runs
 * the state's JavaScript once a page finishes and reports main-frame HTTP errors back to the view
 * model.
 */
package com.cymetor.cymetor.usecase.dashboard

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.utils.handleWebViewRedirect

class WebDashboardActivity : BaseActivity<WebDashboardViewModel>() {


    companion object {

        const val ARG_SERIAL = "ARG_SERIAL"
    }

    override val viewModelClass = WebDashboardViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.webview_with_toolbar_layout)

        // Without the serial extra, error() throws IllegalStateException and the activity fails in
        // onCreate.
        val serialNumber = intent.getStringExtra(ARG_SERIAL) ?: error("ARG_SERIAL not set")

        findViewById<ImageButton>(R.id.toolbar_back_button).setOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbar_title_text).apply {
            text = getString(R.string.web_dashboard)
        }

        findViewById<WebView>(R.id.webview).apply {
            settings.apply {
                // JavaScript must be on for the evaluateJavascript snippets run after page load to
                // execute.
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }

        viewModel.webViewState.observe(this) { state ->

            findViewById<Group>(R.id.error).visibility = if (state.showError) View.VISIBLE else View.GONE
            findViewById<WebView>(R.id.webview).visibility = if (state.url == null) View.GONE else View.VISIBLE

            findViewById<WebView>(R.id.webview).apply {
                // A fresh client is set on every emission, so the callbacks below always use the
                // javascript of the latest state.
                webViewClient = object : WebViewClient() {

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)

                        state.javascript?.let { jsSnippet ->
                            findViewById<WebView>(R.id.webview).evaluateJavascript(jsSnippet.snippet) {
                                // The snippet's result string is ignored; onFinished only signals
                                // that evaluation completed.
                                jsSnippet.onFinished()
                            }
                        }

                    }

                    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                        super.onReceivedHttpError(view, request, errorResponse)

                        // Only a failed page, not a failed resource of it, shows the error; a null
                        // request counts as the page. The status code is null when no error
                        // response was supplied.
                        if (request?.isForMainFrame != false) {
                            viewModel.onReceivedHttpError(errorResponse?.statusCode)
                        }
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        // Returning true stops the WebView from loading the URL itself, so the
                        // decision rests with handleWebViewRedirect against this base address.
                        return handleWebViewRedirect("https://dashboard.example", url)
                    }
                }

                loadUrl(state.url)
            }
        }

        // The request starts only after the observer is registered.
        viewModel.initWebDashboardRequest(serialNumber)
    }

}
