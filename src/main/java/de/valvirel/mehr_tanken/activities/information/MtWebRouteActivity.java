/*
 * Base activity that loads one page of the app's web site into a full-screen web view. Subclasses
 * supply only the path through getPagePath. onCreate configures the view, installs a client and
 * loads buildPageUrl. While a page loads, the web view is hidden and a progress dialog is shown.
 * When the page finishes, the client dismisses the dialog, reveals the view and logs the load
 * time, measured from the loadStartTime that onPageStarted sets.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import app.api2.ApiClient;
import app.ads.AdConfig;
import app.core2.AppLog;

public abstract class MtWebRouteActivity extends ThemeActivity {

    private WebView webView;

    /**
     * Belongs to this instance; it is shown and dismissed by this activity's web view client.
     */
    private ProgressDialog progressDialog;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.common_results_notice_loading));
    }

    /**
     * Enables JavaScript and DOM storage, and fits wide pages to the screen with pinch zoom but no
     * zoom buttons. Any exception is logged, and the view keeps whatever settings were applied
     * before it was thrown.
     */
    private void configureWebView(WebView webView) {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webSettings.setDomStorageEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Exception e) {
            AppLog.INSTANCE.logException(this, e);
        }
    }

    protected abstract String getPagePath();

    /**
     * Example: a path of "help" yields the web base URL directly followed by
     * "help?device=android", so any separator before the path has to come from the base URL.
     */
    protected String buildPageUrl() {
        return ApiClient.Companion.getWebBaseUrl() + getPagePath() + "?device=android";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_wrapper);
        webView = findViewById(R.id.webview);
        initProgressDialog();
        configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                view.setVisibility(View.VISIBLE);
                long timeSpent = System.currentTimeMillis() - loadStartTime;

                AppLog.INSTANCE.debug(MtWebRouteActivity.class, "benötige Zeit " + timeSpent + " ms");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadStartTime = System.currentTimeMillis();
                progressDialog.show();
                view.setVisibility(View.INVISIBLE);
            }

            // Returning false lets this web view follow every link itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String url = buildPageUrl();
        webView.loadUrl(url);
    }

    /**
     * Set by the client at each page start and read at the matching finish; it holds wall-clock
     * time in milliseconds.
     */
    long loadStartTime;

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the view is destroyed, so it is not left showing on a
        // finishing activity.
        progressDialog.dismiss();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected AdConfig getAdConfig() {
        return null;
    }
}
