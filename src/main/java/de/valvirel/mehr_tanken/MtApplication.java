/*
 * Sets up process-wide services when the app process starts. Multidex support is installed as soon
 * as the base context is attached, before onCreate runs. onCreate then configures ads, debugging
 * tools in non-release builds, activity tracking and icon fonts. It then sets up the analytics
 * stack that matches the device's mobile services provider. Last, it sets up the cloud SDK with
 * sandbox or production settings chosen by the build.
 */
package de.valvirel.mehr_tanken;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cloud.evrerex.sdk.PACECloudSDK;
import cloud.evrerex.sdk.idkit.model.OIDConfiguration;
import cloud.evrerex.sdk.utils.Configuration;
import cloud.evrerex.sdk.utils.Environment;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.huawei.hms.analytics.HiAnalytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.melsalix.adIntegration.Melsalix;

import de.valvirel.mehr_tanken.huawei.MobileServices;
import de.valvirel.mehr_tanken.utils.ads.AdsConfigurator;
import de.valvirel.mehr_tanken.utils.ActivityLifecycleTracker;
import de.valvirel.mehr_tanken.utils.BuildUtils;
import app.core2.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.BuildFlags;

import java.util.Collections;

public class MtApplication extends Application {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // Runs right after the base context is attached so that classes in secondary dex files can
        // be loaded before onCreate or any other app code needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // Ads are configured before the application itself is created.
        AdsConfigurator.configure(this, false);
        super.onCreate();

        // The Stetho debugging bridge is set up only when the build is not a release build.
        if (!BuildFlags.isRelease()) {
            Stetho.initializeWithDefaults(this);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        Melsalix.setApplicationName("mps_mehr-tanken");

        // init icon fonts
        Iconify.with(new FontAwesomeModule());
        Iconify.with(new MaterialModule());

        // The stored preference is read once here and only the Huawei branch uses it; Firebase is
        // initialized without it.
        boolean analyticsEnabled = AppPreferences.Companion.getBoolean(
                this, AppPreferences.PreferenceKey.ANALYTICS_ENABLED, null);

        // A provider other than Google or Huawei matches no case, so neither analytics SDK is
        // initialized.
        switch (MobileServices.getServicesProvider(getApplicationContext())) {
            case Google:
                FirebaseApp.initializeApp(this);
                break;
            case Huawei:
                HiAnalytics.getInstance(getApplicationContext()).setAnalyticsEnabled(analyticsEnabled);
                HiAnalytics.getInstance(getApplicationContext()).setAutoCollectionEnabled(analyticsEnabled);
                break;
        }

        PACECloudSDK sdk = PACECloudSDK.INSTANCE;
        sdk.setLoggingEnabled(true);

        OIDConfiguration oidConfig;
        // The same sandbox check also picks the SDK environment below, so the login configuration
        // and the API environment stay matched.
        if (BuildUtils.isSandbox()) {
            oidConfig = OIDConfiguration.Companion.sandbox("mehr-tanken-app", "mehr-tanken-pace://callback");
        } else {
            oidConfig = OIDConfiguration.Companion.production("mehr-tanken-app", "mehr-tanken-pace://callback");
        }

        Configuration configuration = new Configuration("mehr-tanken-app", "3.17.1.5", String.valueOf(3170105), "YOUR_PACE_API_KEY", oidConfig);
        configuration.setDomainACL(Collections.singletonList("evrerex.cloud"));
        configuration.setGeoAppsScope("mehr-tanken");
        configuration.setEnvironment(BuildUtils.isSandbox() ? Environment.SANDBOX : Environment.PRODUCTION);

        // Called last, once every configuration setting has been applied.
        sdk.setup(getApplicationContext(), configuration);
    }
}
