/*
 * Base class for screens that show a remote web page. Subclasses supply getPath and may extend
 * getUrlParams, and onCreate loads the base URL plus path, "?" and the params. While a page loads,
 * the progress bar is shown and the WebView hidden; onPageFinished reverses this. Links open
 * inside the same WebView because shouldOverrideUrlLoading returns false.
 */
package app.activities.information

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.api2.ApiClient
import app.core2.ViewUtils
import de.ralvatia.R
import base.BaseActivity

abstract class WebViewActivity : BaseActivity() {
    private val deviceQuery = "device=android"
    lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    /**
     * Overrides append to this default with "&", giving e.g. "device=android&canGoBack=0".
     */
    open fun getUrlParams(): String {
        return deviceQuery
    }

    abstract fun getPath(): String
    fun buildUrl(): String {
        // For example, path "a/b" with default params gives the base URL followed by
        // "a/b?device=android".
        return ApiClient.getWebBaseUrl() + getPath() + "?" + getUrlParams()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view_wrapper)
        webView = findViewById(R.id.webview)
        ViewUtils.run { webView.enableForceDark() }
        progressBar = findViewById(R.id.progressBar)
        // The client is set before loadUrl so the first page's start and finish events already
        // toggle the progress bar.
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                progressBar.setVisibility(View.VISIBLE)
                view.setVisibility(View.INVISIBLE)
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar.setVisibility(View.GONE)
                view.setVisibility(View.VISIBLE)
            }
        })
        webView.loadUrl(buildUrl())
    }

    override fun onDestroy() {
        // The WebView is destroyed before the base class tears down the activity.
        webView.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // Returns true for every item, so none reach the base handler.
        return true
    }

    override fun showAds(): Boolean {
        return false
    }
}
