/*
 * Runs the app's launch screen: it starts platform services, ads, analytics and tracking, then
 * decides whether the user may go straight to the main screen or must first pass setup dialogs.
 * onCreate does one-time initialization. onStart either runs the start flow at once or first
 * initializes the consent manager. The flow asks MobileServices for the subscription state and
 * hands the result to handleStartup. That method reads flags in SharedPreferences and
 * AppPreferences to choose between the startup notice, the fuel selector, the premium offer and
 * startMainScreen. Each dialog's handlers write their flag and move on to the next step, and
 * startMainScreen finishes this activity.
 */
package de.valvirel.mehr_tanken.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.huawei.hms.ads.HwAds;
import com.cyratra.android.PublisherInfo;
import com.cyratra.android.Taboola;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.information.ImprintActivity;
import de.valvirel.mehr_tanken.activities.information.PrivacyActivity;
import de.valvirel.mehr_tanken.activities.settings.PremiumActivity;
import de.valvirel.mehr_tanken.activities.station.ElectricStationActivity;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.premium.PremiumPriceLoader;
import de.valvirel.mehr_tanken.database.FuelStationDatabase;
import de.valvirel.mehr_tanken.database.ProfileDatabase;
import de.valvirel.mehr_tanken.listeners.ProfileSelectionListener;
import de.valvirel.mehr_tanken.listeners.ServiceCheckListener;
import de.valvirel.mehr_tanken.huawei.HmsService;
import de.valvirel.mehr_tanken.huawei.MobileServices;
import de.valvirel.mehr_tanken.request_utils.AdConfigRequest;
import de.valvirel.mehr_tanken.request_utils.ConsentRequestManager;
import de.valvirel.mehr_tanken.request_utils.ResponseCallback;
import de.valvirel.mehr_tanken.utils.ads.AdConfigs;
import de.valvirel.mehr_tanken.utils.ads.AdLoader;
import de.valvirel.mehr_tanken.utils.AppInitializer;
import de.valvirel.mehr_tanken.utils.AppSessionManager;
import de.valvirel.mehr_tanken.utils.StartupTasks;
import de.valvirel.mehr_tanken.utils.notifications.FcmService;
import de.valvirel.mehr_tanken.utils.RouteProfileSaver;
import de.valvirel.mehr_tanken.utils.FuelPreferences;
import de.valvirel.mehr_tanken.utils.BuildUtils;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker;
import de.valvirel.mehr_tanken.utils.tracking.EventTracker;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsEvent;
import de.valvirel.mehr_tanken.views.FuelSpinnerDialog;
import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.ViewUtils;
import de.valvirel.mehr_tanken_common.utils.ViewHelper;
import de.valvirel.mehr_tanken_common.utils.BundleUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import executors.BackgroundExecutor;

import org.apache.commons.lang3.d;

import app.tracking.core.AppTracker;

public class StartActivity extends AppCompatActivity implements ServiceCheckListener, ProfileSelectionListener {
    /**
     * Used only when showInitError fails to build or show its dialog.
     */
    private static final String logTag = StartActivity.class.getSimpleName();
    /**
     * Same object as this, assigned in onCreate. It serves as the context for dialogs and
     * preferences, including inside the ad-config callback that runs on a background executor.
     */
    private Activity activity;
    /**
     * Set by handleStartup from the subscription check; while true, shouldShowPremiumDialog
     * returns false whatever the stored flag says.
     */
    private boolean forceNoPremium;
    /**
     * Null until showPremiumDialog builds it. showPremiumOffer only requests a price while it is
     * still null, and onFreeChosen dismisses it.
     */
    private Dialog premiumDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Startup tasks get the application context and run before any service setup below.
        new StartupTasks().run(getApplicationContext());
        // Google devices get AdLoader and FCM registration. Huawei devices get HMS registration,
        // plus HwAds unless ads are disabled for this build. Any other result skips both.
        MobileServices mobileServices = MobileServices.detect(this);
        switch (mobileServices) {
            case Google:
                AdLoader.init(this);
                FcmService.register(this);
                break;
            case Huawei:
                HmsService.register(this);
                if (!BuildUtils.isAdsDisabled(this)) {
                    HwAds.init(this);
                }
                break;
            default:
                break;

        }
        // Must be assigned before the background tasks below are scheduled, because storeConfigs
        // reads it.
        activity = this;
        AnalyticsTracker.getInstance().init(getApplicationContext());

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Taboola setup and the ad-config request run on the background executor, so onCreate does
        // not wait on them.
        BackgroundExecutor.background().execute(this::initTaboola);

        // A config cached by an earlier run is loaded first, so ad settings exist before the fresh
        // request below completes and overwrites the cache.
        if (AppPreferences.contains(activity, AppPreferences.FeatureFlag.AD_CONFIG)) {
            AdConfigs.load(activity);
        }

        BackgroundExecutor.background().execute(this::loadAdConfigs);

        FcmService.register(this);
        AppTracker.getInstance().configure("de.ralvatia");

        // TextUtils.isEmpty treats both a missing (null) and an empty stored subscription as no
        // subscription.
        boolean hasSubscription = !TextUtils.isEmpty(AppPreferences.getString(activity, AppPreferences.FeatureFlag.SUBSCRIPTION_PREMIUM));

        // A subscriber gets both premium flags set once, so the offer is never shown to them.
        // HAS_CLOSED_PREMIUM_DIALOG is the flag that shouldShowPremiumDialog reads.
        if (!AppPreferences.getBoolean(activity, AppPreferences.FeatureFlag.HAS_OPENED_PREMIUM_ACTIVITY) && hasSubscription) {
            AppPreferences.putBoolean(activity, AppPreferences.FeatureFlag.HAS_OPENED_PREMIUM_ACTIVITY, true);
        }

        if (!AppPreferences.getBoolean(activity, AppPreferences.FeatureFlag.HAS_CLOSED_PREMIUM_DIALOG) && hasSubscription) {
            AppPreferences.putBoolean(activity, AppPreferences.FeatureFlag.HAS_CLOSED_PREMIUM_DIALOG, true);
        }

        AppInitializer.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, including on return from the privacy
        // or premium screens, so the start flow can run more than once per instance. When
        // initialization is still needed, onStart does not call initStartFlow itself.
        if (ConsentRequestManager.getInstance().isInitialized(this)) {
            initStartFlow();
        } else {
            ConsentRequestManager.getInstance().initialize(this, this);
        }

    }

    private void initStartFlow() {
        // The subscription check passes a forceNoPremium value to handleStartup, which decides the
        // next screen.
        MobileServices.checkSubscription(this, this::handleStartup);
    }

    @Override
    public void onServiceCheckFinished(boolean serviceAvailable, Context context) {
        // A failed service check shows a blocking error whose only button exits the app.
        if (serviceAvailable) {
            initStartFlow();
        } else {
            showInitError(context);
        }
    }

    @NonNull
    private Intent buildStartIntent() {
        // Reads the launching intent's action string as a URI. For example, an action whose query
        // is station_id=42&power_source=Electric opens ElectricStationActivity with station_id 42,
        // power_source Electric and started_from_widget true. Any other power_source, or none,
        // opens FuelStationActivity.
        Bundle extras = getIntent().getExtras();
        String actionUriString = getIntent().getAction();
        Uri actionUri = !d.a(actionUriString) ? Uri.parse(actionUriString) : null;
        // With no action the id is "", and an absent query parameter gives null; both take the
        // MainActivity branch.
        String stationId = actionUri != null ? actionUri.getQueryParameter("station_id") : "";
        Intent intent;

        if (!TextUtils.isEmpty(stationId)) {
            String powerSource = actionUri.getQueryParameter("power_source");
            Class<?> startActivityClass = PowerSource.Electric.name().equals(powerSource) ? ElectricStationActivity.class : FuelStationActivity.class;
            intent = new Intent(this, startActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Incoming extras are kept and extended; a fresh Bundle is used only when the intent
            // had none.
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("station_id", stationId);
            extras.putString("power_source", powerSource);
            extras.putBoolean("started_from_widget", true);
            intent.putExtras(extras);
        } else {
            intent = new Intent(this, MainActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
                // Once extras carrying newsId have been copied to the new intent, they are cleared
                // from this activity's intent so a later rebuild does not forward the same news
                // again.
                if (BundleUtils.containsKey(extras, "newsId")) {
                    getIntent().replaceExtras((Bundle) null);
                }
            }
        }
        return intent;
    }

    /**
     * The notice and privacy flags live in separate preference files and default to false.
     * onNoticeAccepted always writes both together.
     */
    private boolean isFirstTimeNoticeAccepted() {
        SharedPreferences prefs = getSharedPreferences("table_first_time_notice", Context.MODE_PRIVATE);
        return prefs.getBoolean("acceptedFirstTimeNotice", false);
    }

    private boolean hasFuelSelected() {
        return FuelPreferences.hasFuelSelected(this);
    }

    private boolean isPrivacyAccepted() {
        SharedPreferences prefs = getSharedPreferences("app_open_times_key_privacy", Context.MODE_PRIVATE);
        return prefs.getBoolean("firstOpenNewPrivacy", false);
    }

    private void handleStartup(boolean forceNoPremium) {
        // Stored first because shouldShowPremiumDialog, called below, reads this field.
        this.forceNoPremium = forceNoPremium;
        // Decision table. If everything is done and no offer is due, the main screen starts. If
        // notice and privacy are accepted, a missing fuel opens the selector, otherwise a due
        // offer is shown. Anything else shows the startup notice. On a first launch every flag is
        // false, so the notice appears.
        if (isFirstTimeNoticeAccepted() && hasFuelSelected() && isPrivacyAccepted() && !shouldShowPremiumDialog()) {
            startMainScreen();
        } else if (isFirstTimeNoticeAccepted() && isPrivacyAccepted()) {
            if (!hasFuelSelected()) {
                showFuelSelector();
            } else if (shouldShowPremiumDialog()) {
                showPremiumOffer();
            }
        } else {
            showStartupNotice();
        }
    }

    private void initTaboola() {
        // Runs on the background executor and initializes Taboola only when the build enables it.
        if (BuildUtils.isTaboolaEnabled(this)) {
            Taboola.init(new PublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"));
        }
    }

    private void loadAdConfigs() {
        // A successful response is stored on the persistence executor: it becomes the in-memory
        // config and is saved as JSON under AD_CONFIG, which onCreate loads on the next launch.
        // Errors are ignored, leaving any cached config in place.
        AdConfigRequest adConfigRequest = new AdConfigRequest(new ResponseCallback<AdConfigs>() {
            @Override
            public void onResponse(AdConfigs response) {
                BackgroundExecutor.persistence().execute(() -> storeConfigs(response));
            }

            @Override
            public void onError(Exception exception, int responseCode) {
            }

            private void storeConfigs(AdConfigs adConfigs) {
                AdConfigs.set(adConfigs);
                String rawString = new Gson().toJson(adConfigs);
                AppPreferences.putString(activity, AppPreferences.FeatureFlag.AD_CONFIG, rawString);
            }
        }, this);
        adConfigRequest.execute();
    }

    @Override
    public void onSelectionError(Exception exception, int responseCode) {
        // Ignored
    }

    @Override
    public void onProfileSelected(RouteProfile selectedProfile, int funnelStageAfterSelection) {
    }


    /**
     * Saves the chosen fuel's id string, then shows the premium offer if one is due, otherwise
     * goes to the main screen.
     */
    private void onFuelSelected(IdNamePair selectedFuelType) {
        storeFuelSelection(selectedFuelType.getIdAsString());
        if (shouldShowPremiumDialog()) {
            showPremiumOffer();
        } else {
            startMainScreen();
        }
    }

    /**
     * Exits the application.
     *
     * @param di    - the dialog which has been clicked
     * @param which - the option which has been clicked in the dialog
     */
    private void exitApp(DialogInterface di, int which) {
        // finish closes the activity, then System.exit(0) ends the whole process.
        finish();
        System.exit(0);
    }

    private void onPremiumClick(View v) {
        // Opens the premium screen and records a "premium" choice. The dialog is not dismissed
        // here.
        startActivity(new Intent(this, PremiumActivity.class));
        EventTracker.track(this, "subscription_dialog",
                new AnalyticsEvent("subscription_dialog_choice", "premium"));
    }

    private void showPremiumDialog(float oneTimePrice) {
        // The dialog is not cancelable, so the user must choose free or premium.
        this.premiumDialog = new Dialog(activity, R.style.CommonTheme);
        this.premiumDialog.setCancelable(false);
        this.premiumDialog.setContentView(R.layout.dialog_startup_premium);
        ViewUtils.setLinkedText((TextView) premiumDialog.findViewById(R.id.premium_dialog_privacy_link), getResources()
                .getString(R.string.dialog_startup_premium_nope_fine_print));

        @SuppressLint("DefaultLocale")
        String premiumText = String.format(getResources().getString(R.string.dialog_startup_premium_yip_text), oneTimePrice);
        ViewUtils.setFormattedText((TextView) premiumDialog.findViewById(R.id.premium_text_view), premiumText);

        ViewHelper.setOnClick(premiumDialog.findViewById(R.id.premium_dialog_privacy_link), this::openPrivacy);
        ViewHelper.setOnClick(premiumDialog.findViewById(R.id.ad_button), this::onFreeChosen);
        ViewHelper.setOnClick(premiumDialog.findViewById(R.id.premium_button), this::onPremiumClick);

        View mainView = premiumDialog.findViewById(R.id.root);

        ViewHelper.prepareEnter(mainView);

        // Showing is skipped once the activity is destroyed, and errors from show or the enter
        // animation are logged instead of thrown.
        if (!isDestroyed()) {
            try {
                premiumDialog.show();
                ViewHelper.animateEnter(premiumDialog.findViewById(R.id.root));
            } catch (Exception ex) {
                ErrorLogger.logError(this, ex);
            }
        }
    }

    private void openPrivacy(View view) {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    private void onFreeChosen(View v) {
        // Choosing free sets the flag that shouldShowPremiumDialog checks, so the offer stays
        // hidden on later starts. The main screen is then started and the dialog dismissed.
        AppPreferences.putBoolean(this, AppPreferences.FeatureFlag.HAS_CLOSED_PREMIUM_DIALOG, true);
        startMainScreen();
        premiumDialog.dismiss();
        EventTracker.track(this, "subscription_dialog",
                new AnalyticsEvent("subscription_dialog_choice", "free"));
    }

    private void openImprint(View view) {
        startActivity(new Intent(view.getContext(), ImprintActivity.class));
    }

    private void openPrivacyLogo(View view) {
        startActivity(new Intent(view.getContext(), PrivacyActivity.class));
    }

    private void openPrivacyLink(View view) {
        startActivity(new Intent(view.getContext(), PrivacyActivity.class));
    }

    private void onNoticeAccepted(Dialog startupDialog, View v) {
        // Both the notice flag and the privacy flag are written here, which satisfies both checks
        // in handleStartup. The fuel selector follows only when no fuel is stored yet.
        startupDialog.dismiss();
        ViewHelper.animateExit(startupDialog.findViewById(R.id.root));
        markNoticeAccepted();
        markPrivacyAccepted();
        if (!hasFuelSelected()) {
            showFuelSelector();
        }
    }

    private void startMainScreen() {
        try {
            // Initializes the station database and starts a session, then saves every stored route
            // profile again with this activity as listener.
            FuelStationDatabase db = FuelStationDatabase.getInstance(this);
            db.initialize();
            AppSessionManager.getInstance().startSession(this);

            for (RouteProfile profile : ProfileDatabase.getInstance(this).getRouteProfiles()) {
                new RouteProfileSaver(this, this).save(profile);
            }

            // When started for a result with a station_id extra, it returns RESULT_OK to the
            // caller instead of launching the next screen. It finishes in both cases. If anything
            // throws, the error is logged and this activity stays open.
            if (getCallingActivity() != null && BundleUtils.containsKey(getIntent().getExtras(), "station_id")) {
                setResult(Activity.RESULT_OK);
            } else {
                startActivity(buildStartIntent());
            }
            finish();
        } catch (Exception e) {
            ErrorLogger.logError(this, e);
        }
    }

    private void storeFuelSelection(String selectedFuelType) {
        // FuelPreferences holds the choice that hasFuelSelected later checks.
        FuelPreferences.setFuel(activity, selectedFuelType);

        SharedPreferences prefs = getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        prefs.edit().apply();
    }

    private void markPrivacyAccepted() {
        SharedPreferences prefs = getSharedPreferences("app_open_times_key_privacy", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("firstOpenNewPrivacy", true);
        prefsEditor.apply();
    }

    private void markNoticeAccepted() {
        SharedPreferences prefs = getSharedPreferences("table_first_time_notice", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("acceptedFirstTimeNotice", true);
        prefsEditor.apply();
    }

    private boolean shouldShowPremiumDialog() {
        // A missing HAS_CLOSED_PREMIUM_DIALOG counts as false, so the offer is due by default
        // unless forceNoPremium is set.
        return !forceNoPremium && !AppPreferences.getBooleanOrDefault(this, AppPreferences.FeatureFlag.HAS_CLOSED_PREMIUM_DIALOG, false);
    }

    private void showFuelSelector() {
        // The selected fuel type is delivered to onFuelSelected. The dialog cannot be cancelled,
        // so the flow only continues through a selection.
        FuelSpinnerDialog fuelSpinnerDialog = new FuelSpinnerDialog(this::onFuelSelected, activity, null);
        fuelSpinnerDialog.setCancelable(false);
        fuelSpinnerDialog.prepare();
        fuelSpinnerDialog.setTitle(getString(R.string.fuel_spinner_title));
        fuelSpinnerDialog.setMessage(getString(R.string.default_fuel_message));
        fuelSpinnerDialog.show(this.activity);
    }

    private void showInitError(Context context) {
        try {
            // Uses the context passed from the service check, not this activity. A failure to
            // build or show the dialog is logged under logTag.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.clue));
            builder.setMessage(context.getResources().getString(R.string.init_error));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.ok), this::exitApp);
            builder.show();
        } catch (Exception ex) {
            ErrorLogger.logWithTag(logTag, ex);
        }
    }

    private void showPremiumOffer() {
        if (this.premiumDialog == null) {
            // The price arrives through a callback to showPremiumDialog, so the dialog appears
            // only after loading completes.
            PremiumPriceLoader.loadPrice(this, this::showPremiumDialog);
        }
    }

    private void showStartupNotice() {

        // A non-cancelable dialog with imprint and privacy links. Only its accept button continues
        // the flow, and it is shown only while the activity is not finishing.
        final Dialog startupDialog = new Dialog(activity, R.style.CommonTheme);
        startupDialog.setContentView(R.layout.dialog_startup_notice);
        startupDialog.setCancelable(false);

        TextView imprintLogoText = startupDialog.findViewById(R.id.imprintLogoText);
        TextView privacyLogoText = startupDialog.findViewById(R.id.privacyLogoText);
        TextView privacyLink = startupDialog.findViewById(R.id.privacyLink);
        Button acceptButton = startupDialog.findViewById(R.id.dialogNoticeAccept);

        imprintLogoText.setOnClickListener(this::openImprint);
        privacyLogoText.setOnClickListener(this::openPrivacyLogo);
        privacyLink.setOnClickListener(this::openPrivacyLink);
        acceptButton.setOnClickListener((View v) -> onNoticeAccepted(startupDialog, v));

        if (!activity.isFinishing()) {

            View mainView = startupDialog.findViewById(R.id.root);

            ViewHelper.prepareEnter(mainView);

            startupDialog.show();

            ViewHelper.animateEnter(mainView);
        }
    }
}
