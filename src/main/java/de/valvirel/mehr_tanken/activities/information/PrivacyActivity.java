/*
 * Shows the privacy statement with the privacy_szm_html text appended, plus controls for analytics
 * and consent. onCreate decides which controls are visible and requests the statement through
 * AdConfigRequest. Success caches the HTML in "myFavPrefs" and renders it; failure renders the
 * cache, or the bundled privacy_html string. The analytics switch is synced from the
 * ANALYTICS_ENABLED flag on each start. Toggling it stores the flag and forwards it to the
 * analytics service of the device's mobile-services type.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.hms.analytics.HiAnalytics;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import de.valvirel.mehr_tanken.huawei.MobileServices;
import de.valvirel.mehr_tanken.models.api_models.GetPrivacyResponse;
import de.valvirel.mehr_tanken.request_utils.ResponseCallback;
import de.valvirel.mehr_tanken.request_utils.AdConfigRequest;
import de.valvirel.mehr_tanken.utils.ads.AdConfig;
import de.valvirel.mehr_tanken.utils.ads.AdLoader;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker2;
import de.valvirel.mehr_tanken_common.types.MobileServiceType;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.ViewUtils;
import de.valvirel.mehr_tanken_common.utils.ViewUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

public class PrivacyActivity extends ThemeActivity implements ResponseCallback<GetPrivacyResponse> {

    private Activity activity;

    private static final String STORED_PRIVACY_KEY = "privacy_text";

    private SharedPreferences prefs;

    private WebView webView;

    private String getSzmHtml() {
        return activity.getResources().getString(R.string.privacy_szm_html);
    }

    private String getStoredPrivacy() {
        return prefs.getString(STORED_PRIVACY_KEY, activity.getResources().getString(R.string.privacy_html));
    }

    /**
     * Markup order: the charset meta tag, then the statement, then the privacy_szm_html resource.
     */
    private void showPrivacy(final String privacyText) {
        String html = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />";
        html += privacyText;
        html += getSzmHtml();

        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void savePrivacy(String text) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(STORED_PRIVACY_KEY, text);
        editor.apply();
    }

    @Override
    public void onSuccess(GetPrivacyResponse response) {
        if (response != null) {
            // Saves before rendering the same HTML, so the cache always holds what was last shown.
            savePrivacy(response.getPrivacy().html);
            showPrivacy(response.getPrivacy().html);
        }
    }

    @Override
    public ScreenName getSection() {
        return ScreenName.CORPORATE_COMMUNICATION;
    }

    @Override
    public void onFailure(Exception exception, int errorCode) {
        showPrivacy(getStoredPrivacy());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        activity = this;
        prefs = getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);

        webView = findViewById(R.id.webview);

        // Premium means any non-empty SUBSCRIPTION_PREMIUM value.
        boolean isPremium = !TextUtils.isEmpty(AppPreferences.getString(this, AppPreferences.FeatureFlag.SUBSCRIPTION_PREMIUM));
        // the analytics switch is hidden unless on Huawei or premium
        if ((MobileServices.getMobileService(this) == MobileServiceType.Huawei) || isPremium) {
            // Only Google gets the Google text; a Huawei device, or a premium user on any other
            // service type, gets the Huawei text.
            int textId = MobileServices.getMobileService(this) == MobileServiceType.Google ?
                    R.string.google_analytics_toggle_text :
                    R.string.huawei_analytics_toggle_text;
            ViewUtils.setText((TextView) findViewById(R.id.switchAnalytics), String.format(getResources().getString(textId)));
        } else {
            ViewUtils.hide(findViewById(R.id.switchAnalytics));
        }

        // Premium users lose the consent manager button whatever their service type.
        if (isPremium) {
            ViewUtils.hide(findViewById(R.id.consentManagerButton));
        }

        // The request starts after the views are set up, since both callbacks write to webView.
        AdConfigRequest request = new AdConfigRequest(this, this);
        request.fetchPrivacy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker2.trackScreen(this, "privacy");
        Switch toggle = findViewById(R.id.switchAnalytics);
        // Re-reads the flag on each start, so the switch reflects the stored value even while it
        // is hidden.
        toggle.setChecked(AppPreferences.getBoolean(this, AppPreferences.FeatureFlag.ANALYTICS_ENABLED));
    }

    /**
     * The flag is stored first; if that fails, the error is logged and the service call still runs
     * with the switch state. Google forwards the state to AdLoader, Huawei turns both analytics
     * and auto collection on or off, and any other service type only stores the flag.
     */
    public void onToggleAnalytics(View v) {
        boolean isChecked = ((Switch) v).isChecked();
        try {
            AppPreferences.setBoolean(this, AppPreferences.FeatureFlag.ANALYTICS_ENABLED, isChecked);
        } catch (Exception e) {
            ErrorLogger.logException(this, e);
        }

        switch (MobileServices.getMobileService(this)) {
            case Google: {
                AdLoader.setGoogleAnalyticsEnabled(this, isChecked);
                break;
            }
            case Huawei: {
                try {
                    HiAnalytics.getInstance(getApplicationContext()).setAnalyticsEnabled(isChecked);
                    HiAnalytics.getInstance(getApplicationContext()).setAutoCollectionEnabled(isChecked);
                } catch (Exception e) {
                    ErrorLogger.logException(this, e);
                }
                break;
            }
        }
    }

    public void showConsentManager(View v) {
        AdLoader adLoader = new AdLoader(this);
        adLoader.openConsentManager();
    }

    @Override
    protected AdConfig getAdConfig() {
        return null;
    }

    @Override
    public String getAdTargeting() {
        return "https://fuelapp.example/datenschutz";
    }
}
