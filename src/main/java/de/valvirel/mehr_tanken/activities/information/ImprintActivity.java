/*
 * Shows the imprint text in a web view, with the installed app version above it. onCreate requests
 * the terms through AdConfigRequest, with this activity as the callback. A successful response is
 * rendered and cached in the "myFavPrefs" preferences. A failure renders the cached copy, or the
 * bundled imprint_standard string when nothing has been cached yet. onCreate must run before
 * either callback, since both use the prefs, activity and webView fields it sets.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import de.valvirel.mehr_tanken.models.api_models.GetTermsResponse;
import de.valvirel.mehr_tanken.request_utils.ResponseCallback;
import de.valvirel.mehr_tanken.request_utils.AdConfigRequest;
import de.valvirel.mehr_tanken.utils.BuildUtils;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker2;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

public class ImprintActivity extends ThemeActivity implements ResponseCallback<GetTermsResponse> {

    private final static String TAG = ImprintActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Preference key under which the last fetched imprint HTML is cached.
     */
    private static final String STORED_TEST_KEY = "imprint_text";
    private SharedPreferences prefs;

    private Activity activity;

    private String getStoredText() {
        return prefs.getString(STORED_TEST_KEY, activity.getResources().getString(R.string.imprint_standard));
    }

    /**
     * Prepends "Version: " and the package versionName, with " debuggable" added on debuggable
     * builds. If the package lookup fails, the error is logged and the line reads just "Version:
     * ".
     */
    private void loadContent(String content) {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            if (BuildUtils.isDebuggable()) {
                version += " " + "debuggable";
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(this, e);
        }
        version = "Version: " + version;

        String html =
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" + version + " <br>"
                        + content + " <br>";

        // A null base URL loads the markup as inline data; the meta tag and the explicit UTF-8
        // encoding keep non-ASCII text readable.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void saveText(String text) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(STORED_TEST_KEY, text);
        editor.apply();
    }

    @Override
    public void onSuccess(GetTermsResponse response) {
        if (response != null) {
            // Renders before caching, so the fresh text is on screen even before the asynchronous
            // apply() has written it.
            loadContent(response.getTerms().html);
            saveText(response.getTerms().html);
        }
    }

    @Override
    public void onFailure(Exception exception, int errorCode) {
        loadContent(getStoredText());
    }

    @Override
    public ScreenName getSection() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);

        activity = this;
        prefs = getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        webView = findViewById(R.id.webview);

        AdConfigRequest request = new AdConfigRequest(this, this);
        request.fetchTerms();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home goes back; every item, handled or not, is reported as consumed by returning
        // true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker2.trackScreen(this, "imprint");
    }

    @Override
    public String getAdTargeting() {
        return null;
    }
}
