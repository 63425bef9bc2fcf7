/*
 * Runs the app's start-up screen. onCreate records launch statistics, loads cached and remote ad
 * settings and adds a hidden progress bar, and each onStart refreshes remote config, whose
 * callback checks that the server config is loaded before onboarding begins. checkOnboardingState
 * picks the first unmet step in the order terms notice, power source, then vehicle selection for
 * electric profiles. Each dialog's listener either opens the next dialog or calls
 * startConsentFlow, which can wait for ConsentManager to call onConsentReady. proceedAfterConsent
 * shows a news dialog once per appVersion before finishToMain opens MainActivity or returns a
 * result to the caller.
 */
package app.activities.start

import app.analytics.AnalyticsHelper
import app.analytics.AnalyticsSender
import app.analytics.ScreenName
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api2.ApiClient
import app.api2.ConfigManager
import app.api2.ConfigUpdateListener
import app.api2.DownloadCallback
import app.activities.information.ImprintActivity
import app.activities.information.PrivacyActivity
import app.activities.information.TermsOfUseActivity
import app.activities.main.MainActivity
import app.activities.price_alert.FcmService
import app.ads.AdConfigs
import app.ads.ConsentManager
import app.models.FirebaseRemoteConfigHandler
import app.models.GlobalSettings
import app.models.api.Chargeprice
import app.models.profile.RouteProfile
import app.models.profile.SearchProfile
import app.core2.AdsAvailability
import core.DeviceUtils
import app.core2.ExtrasChecker
import app.core2.AppLog
import core.MainHandler
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.core2.ViewUtils
import de.ralvatia.R
import app.dialog.PowerSourceDialog
import app.dialog.TariffSelectDialog
import app.dialog.VehicleSelectDialog
import kotlin.system.exitProcess
import org.joda.time.DateTime
import enums.PowerSource
import app.pricealert.PushSettingsSender
import startup.AppInitializer
import startup.StartupRecorder
import tracking.AnalyticsTracker

class StartActivity : AppCompatActivity(), ConsentManager.ConsentReadyCallback {

    /**
     * Compared with the stored LAST_UPDATE_NEWS_VERSION to decide whether the news dialog is due,
     * and written there once the news is accepted or on a first launch.
     */
    private val appVersion = "4.4.2"
    /**
     * Only showStartupNotice and showUpdateBudgetDialog add to this list. The power source,
     * vehicle and tariff dialogs are not tracked, so the isShowing guards only see those two.
     */
    private val dialogs: MutableList<Dialog> = mutableListOf()
    private lateinit var progressBar: ProgressBar
    private lateinit var rootView: FrameLayout
    /**
     * Set in updateLaunchStats when no first-launch timestamp exists yet, and read again in
     * finishToMain.
     */
    private var isFirstLaunch = false

    /**
     * Called back from ConsentManager.collect, which startConsentFlow starts. Hiding the progress
     * bar is posted through MainHandler, but the check for open dialogs runs at once. If a tracked
     * dialog is showing, the flow does not continue from here.
     */
    override fun onConsentReady() {

        MainHandler.post {
            ViewUtils.run { progressBar.hideView() }
        }

        if (!dialogs.any { it.isShowing }) {
            proceedAfterConsent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        AppLog.debug(this, "::onCreate -> device id: " + DeviceUtils.getDeviceId(this))
        super.onCreate(savedInstanceState)


        supportActionBar?.hide()

        // This is the root content frame that addProgressBar attaches to, so it must be assigned
        // before that call.
        rootView = window.decorView.findViewById(android.R.id.content) as FrameLayout

        // Runs before any later step reads isFirstLaunch or the news version key.
        updateLaunchStats()
        fetchAdConfig()

        val appInitializer = AppInitializer(this)
        appInitializer.start()

        val startupRecorder = StartupRecorder(this)
        startupRecorder.record()

        Chargeprice.loadConfig(this)

        FcmService.setUp(this)

        SearchProfile.checkIntentForOpenFavorites(this, intent)

        addProgressBar()

        GlobalSettings.updateNightModeState(this)
    }

    /**
     * Loads the stored config first, if one exists, so AdConfigs has values before the download
     * returns. A successful download replaces those values in memory and stores their serialized
     * form for the next start. A failure only logs, and the cached values stay in place.
     */
    private fun fetchAdConfig() {

        AppLog.debug(this, "::getAdConfig")

        if (AppPreferences.contains(this, PreferenceKey.AD_CONFIG))
            AdConfigs.load(this)

        ApiClient(object : DownloadCallback<AdConfigs> {

            override fun onDownloaded(result: AdConfigs) {
                AdConfigs.set(result)
                val serialized = AnalyticsTracker().serialize(result)
                AppPreferences.putString(this@StartActivity, PreferenceKey.AD_CONFIG, serialized)
                AppLog.debug(this@StartActivity, "::getAdConfig -> onDownloaded")
            }

            override fun onFailed(e: Exception, type: Int) {
                AppLog.debug(this@StartActivity, "::getAdConfig -> onFailed")
            }

        }, this).getAdConfigs()
    }

    private fun addProgressBar() {

        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleSmall)
        // These sizes are pixels, as FrameLayout.LayoutParams takes them. The bar stays hidden
        // until startConsentFlow shows it while consent is collected.
        val width = 96
        val height = 96
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.gravity = Gravity.CENTER
        progressBar.layoutParams = layoutParams
        progressBar.isIndeterminate = true
        ViewUtils.run { progressBar.hideView() }
        rootView.addView(progressBar)
    }

    /**
     * The listener's performAction is the only caller of checkRequiredUpdate, so onboarding starts
     * only from here. An exception thrown while starting the refresh is logged, and the flow
     * stops.
     */
    private fun refreshRemoteConfig() {

        try {
            FirebaseRemoteConfigHandler(this).refresh(object : FirebaseRemoteConfigHandler.RemoteConfigDialogListener {
                override fun performAction() {

                    // update config
                    checkRequiredUpdate()
                }
            })
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    /**
     * Dismisses the tracked dialogs so they do not outlive the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (d: Dialog in dialogs)
            d.dismiss()
        dialogs.clear()
    }

    override fun onStart() {

        super.onStart()
        GlobalSettings.updateDefaultNightMode(this)
        updateRoutes2()

        // This runs on every start, so the onboarding check can repeat after returning from the
        // imprint, privacy or terms screens. The isShowing guards stop a second copy of a tracked
        // dialog that is still showing.
        refreshRemoteConfig()

        val bundle = AnalyticsHelper.createPageBundle("start")

        AnalyticsHelper.logEventIfChanged(this, bundle)

    }

    private fun updateRoutes2() {
        val routeProfile = RouteProfile.get(this)
        routeProfile.updateRoutes(this)
    }

    private fun checkRequiredUpdate() {

        val configManager = ConfigManager.getInstance()

        // A loaded config goes straight to onboarding. Otherwise an update is requested, and its
        // result chooses between onboarding and the blocking error dialog. If getInstance returns
        // null, the ?. call skips the request and no step follows.
        if (configManager != null && configManager.isConfigLoaded(this)) {
            checkOnboardingState()

        } else {

            val configManagerLoader = ConfigManager.getInstance()
            configManagerLoader?.requestConfigUpdate(object : ConfigUpdateListener {
                override fun onResult(success: Boolean) {
                    if (success) {
                        checkOnboardingState()
                    } else {
                        showInitError(this@StartActivity)
                    }
                }
            }, this)
        }
    }

    private fun showInitError(context: Context) {

        try {

            val dialogBuilder = AlertDialog.Builder(context).apply {

                // Being offline takes precedence over server codes: an offline device gets the
                // offline text even if the last code was 503. Any code other than 503 gets the 500
                // text.
                val dialogMessageRes = when {
                    !ApiClient.isOnline() -> R.string.init_error_offline
                    ConfigManager.getErrorCode() == 503 -> R.string.server_503
                    else -> R.string.server_500
                }

                setTitle(context.resources.getString(R.string.hint))
                setMessage(context.resources.getString(dialogMessageRes))
                // The dialog is not cancellable, so the OK button is the only way out; it finishes
                // the activity and ends the process.
                setCancelable(false)
                setPositiveButton(context.resources.getString(R.string.ok)) { dialog, which ->
                    finish()
                    exitProcess(0)
                }
            }

            // Showing is skipped on a finishing or destroyed activity, whose window can no longer
            // host a dialog.
            if (!isFinishing && !isDestroyed) {
                val dialog = dialogBuilder.create()
                dialog.show()
            }

        } catch (e: Exception) {
            AppLog.logException(StartActivity::class, e)
        }
    }

    private fun checkOnboardingState() {

        MainHandler.post {

            // Checks run in order and the first unmet step wins. For example, terms accepted,
            // power source set, an electric profile, no vehicle chosen, the vehicle screen never
            // shown and the Chargeprice config loaded together give the vehicle dialog. A
            // non-electric profile or a missing config goes to consent instead.
            when {
                !isTermsAccepted() -> showStartupNotice()
                !isPowerSourceSet() -> showPowerSourceIfNeeded()
                !isVehicleSelectShown()
                        && SearchProfile.get(this).powerSource == PowerSource.electric
                        && !hasSelectedVehicle()
                        && (Chargeprice.chargepriceConfig != null) -> {
                    showVehicleSelectionDialog()
                }
                else -> startConsentFlow()
            }
        }
    }

    /**
     * Rechecks the preference because acceptNotice calls this method after storing the terms, when
     * the power source may already be set.
     */
    private fun showPowerSourceIfNeeded() {

        if (isPowerSourceSet()) {
            startConsentFlow()
        } else {
            MainHandler.post {
                showVehicleDialog()
            }
        }
    }

    private fun startConsentFlow() {

        MainHandler.post {

            // Consent is collected only when AdsAvailability reports false. The progress bar shows
            // while ConsentManager works, and onConsentReady continues the flow.
            if (!AdsAvailability.isAvailable(this)) {

                if (!isFinishing && !isDestroyed)
                    ViewUtils.run { progressBar.setVisible() }

                ConsentManager.collect(this, this)

            } else {
                proceedAfterConsent()
            }
        }
    }

    private fun proceedAfterConsent() {

        MainHandler.post {
            // When the news is due, its dialog comes first, and its start button later calls
            // finishToMain itself.
            if(isUpdateNewsOutdated()) {
                showUpdateBudgetDialog()
            } else {
                finishToMain()
            }
        }
    }

    private fun isTermsAccepted(): Boolean {
        return AppPreferences.getBooleanOrDefault(this, PreferenceKey.TERMS_OF_USE_ACCEPTED, false)
    }

    private fun isPowerSourceSet(): Boolean {
        return AppPreferences.contains(this, PreferenceKey.DEFAULT_POWER_SOURCE_SET)
    }

    private fun isVehicleSelectShown(): Boolean {
        return AppPreferences.contains(this, PreferenceKey.VEHICLE_SELECT_SHOWN)
    }

    fun hasSelectedVehicle(): Boolean {
        return SearchProfile.get(this).electricParams.selectedVehicle != null
    }

    private fun updateLaunchStats() {

        // The stored count goes up by one on each onCreate; for example, 4 becomes 5.
        val launchCount = AppPreferences.getIntOrMinusOne(this, PreferenceKey.APP_LAUNCH_COUNT)
        AppPreferences.putInt(this, PreferenceKey.APP_LAUNCH_COUNT, launchCount + 1)

        if (!AppPreferences.contains(this, PreferenceKey.APP_FIRST_LAUNCHED_AT)) {
            isFirstLaunch = true
            AppPreferences.putString(this, PreferenceKey.APP_FIRST_LAUNCHED_AT, DateTime.now().toString())
        }

        // we prevent showing release news for "fresh" installations
        if (!AppPreferences.contains(this, PreferenceKey.LAST_UPDATE_NEWS_VERSION)) {
            // Only a first launch writes the key here, which marks the current version as already
            // seen.
            if (isFirstLaunch) {
                AppPreferences.putString(this, PreferenceKey.LAST_UPDATE_NEWS_VERSION, appVersion)
            }
        }
    }

    private fun finishToMain() {

        PushSettingsSender.getInstance()?.scheduleSendPushSettings(this)

        // If the activity was started for a result with a station_id extra, the caller just gets
        // RESULT_OK. Otherwise MainActivity is opened with any widget extras from
        // buildLaunchIntent.
        if (callingActivity != null && ExtrasChecker.hasExtra(intent.extras, "station_id")) {
            setResult(RESULT_OK)

        } else {
            startActivity(buildLaunchIntent())
        }

        if (isFirstLaunch)
            exitProcess(0)

        finish()
    }

    /**
     * Shows PowerSourceDialog, whose choice goes to VehicleCheckListener.
     */
    private fun showVehicleDialog() {

        if (dialogs.any { it.isShowing }) {
            return
        }

        val powerSourceCallback = VehicleCheckListener(this)
        val dialog = PowerSourceDialog(this, powerSourceCallback)
        AnalyticsSender.get()?.sendAppeared(this, ScreenName.ONBOARDING_POWER_SOURCE)

        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    /**
     * Shows VehicleSelectDialog, and TariffCheckListener decides the next step.
     */
    private fun showTariffDialog() {

        if (dialogs.any { it.isShowing }) {
            return
        }

        val dialog = VehicleSelectDialog(this, TariffCheckListener(this))
        AnalyticsSender.get()?.sendAppeared(this, ScreenName.ONBOARDING_POWER_SOURCE)

        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    /**
     * Shows TariffSelectDialog, and NextStepListener moves on to consent.
     */
    private fun showNextStepDialog() {

        if (dialogs.any { it.isShowing }) {
            return
        }

        val dialog = TariffSelectDialog(this, NextStepListener(this))
        AnalyticsSender.get()?.sendAppeared(this, ScreenName.ONBOARDING_POWER_SOURCE)

        if (!isFinishing && !isDestroyed)
            dialog.show()
    }

    /**
     * Terms notice dialog. It is added to dialogs even when the activity is finishing and the
     * dialog is not shown, so onDestroy still dismisses it.
     */
    private fun showStartupNotice() {

        if (dialogs.any { it.isShowing }) {
            return
        }

        val dialog = Dialog(this, R.style.Theme_Dialog).apply {
            setContentView(R.layout.dialog_startup_notice)
            setCancelable(false)
        }

        // open imprint activity
        val imprintLogoText = dialog.findViewById<TextView>(R.id.imprintLogoText)
        imprintLogoText.setOnClickListener { view -> openImprint(view) }

        // open privacy page
        val privacyLogoTextView = dialog.findViewById<TextView>(R.id.privacyLogoText)
        privacyLogoTextView?.setOnClickListener { view -> openPrivacy(view) }

        // open terms_of_use link
        val termsOfUseLink = dialog.findViewById<View>(R.id.termsOfUseLink)
        termsOfUseLink?.setOnClickListener { view -> openTermsOfUse(view) }

        // same for the privacy link
        val privacyLink = dialog.findViewById<TextView>(R.id.privacyLink)
        // Forwards the click to the privacy logo text, whose listener opens PrivacyActivity, so
        // both views lead to the same screen.
        privacyLink.setOnClickListener { view -> clickLinkView(privacyLogoTextView, view) }

        val acceptButton = dialog.findViewById<Button>(R.id.dialogNoticeAccept)
        acceptButton?.setOnClickListener { view -> acceptNotice(dialog, view) }

        if (!isFinishing && !isDestroyed) {
            // The root content is hidden before show and then slid in from the right.
            ViewUtils.hideAll(dialog.findViewById<View>(R.id.root))

            dialog.show()
            ViewUtils.slideInFromRight(dialog.findViewById(R.id.root))
            AnalyticsSender.get()?.sendAppeared(this, ScreenName.ONBOARDING_WELCOME)
        }

        dialogs.add(dialog)
    }

    private fun acceptNotice(dialog: Dialog, view: View) {

        MainHandler.post {

            dialog.dismiss()

            ViewUtils.slideOutToLeft(dialog.findViewById(R.id.root))

            // Stored before showPowerSourceIfNeeded runs, so a later onboarding check no longer
            // returns to the notice.
            AppPreferences.putBoolean(this, PreferenceKey.TERMS_OF_USE_ACCEPTED, true)

            showPowerSourceIfNeeded()
        }
    }

    private fun openImprint(view: View) {
        val intent = Intent(this, ImprintActivity::class.java)
        startActivity(intent)
    }

    private fun openTermsOfUse(view: View) {
        val intent = Intent(this, TermsOfUseActivity::class.java)
        this@StartActivity.startActivity(intent)
    }

    private fun openPrivacy(view: View) {
        val intent = Intent(this, PrivacyActivity::class.java)
        this@StartActivity.startActivity(intent)
    }

    private fun clickLinkView(textView: TextView?, view: View) {
        textView?.performClick()
    }

    private fun showUpdateBudgetDialog() {

        if (dialogs.any { it.isShowing }) {
            return
        }

        val dialog = Dialog(this, R.style.Theme_Dialog).apply {
            setContentView(R.layout.dialog_update_budget_calculator)
            setCancelable(false)
        }

        dialog.findViewById<Button>(R.id.startButton)?.setOnClickListener { view -> acceptUpdateNews(dialog, view) }

        if (!isFinishing && !isDestroyed) {
            ViewUtils.hideAll(dialog.findViewById<View>(R.id.root))

            dialog.show()
            ViewUtils.slideInFromRight(dialog.findViewById(R.id.root))
            AnalyticsSender.get()?.sendAppeared(this, ScreenName.ONBOARDING_NEWS)
        }

        dialogs.add(dialog)
    }

    private fun acceptUpdateNews(dialog: Dialog, view: View) {

        dialog.dismiss()

        ViewUtils.slideOutToLeft(dialog.findViewById(R.id.root))

        AppPreferences.putString(this, PreferenceKey.LAST_UPDATE_NEWS_VERSION, appVersion)

        finishToMain()
    }

    /**
     * The news is due whenever the stored version differs from appVersion. For example, 4.4.1
     * stored against 4.4.2 shows the news once, and acceptUpdateNews then stores 4.4.2.
     */
    private fun isUpdateNewsOutdated(): Boolean {

        val pref = AppPreferences.getString(this, PreferenceKey.LAST_UPDATE_NEWS_VERSION, "")

        return pref != appVersion
    }

    /**
     * Deferred through MainHandler.post rather than shown inside the calling listener.
     */
    private fun showTariffSelectionDialog() {

        MainHandler.post {
            showNextStepDialog()
        }

    }

    /**
     * Deferred through MainHandler.post rather than shown inside the calling listener or the
     * onboarding check.
     */
    private fun showVehicleSelectionDialog() {

        MainHandler.post {
            showTariffDialog()
        }
    }

    fun buildLaunchIntent(): Intent {

        val launchIntent = Intent(this, MainActivity::class.java)

        val action = intent.action

        AppLog.debug(this, intent.extras?.toString())

        val uriBase = if (!action.isNullOrEmpty()) Uri.parse(action) else null

        if (action != null && action.startsWith("widget://") && uriBase != null) {
            val powerSource = uriBase.getQueryParameter("power_source")
            val stationId = uriBase.getQueryParameter("station_id")
            val intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TASK

            launchIntent.flags = intentFlags
            val bundle = Bundle()
            bundle.putString("station_id", stationId)
            bundle.putString("power_source", powerSource)
            bundle.putBoolean("started_from_widget", true)
            launchIntent.putExtras(bundle)
        }

        return launchIntent
    }

    /**
     * Receives the power source dialog result: true with a non-empty vehicle list leads to vehicle
     * selection, and anything else leads to consent. The VEHICLE_SELECT_SHOWN and selected-vehicle
     * checks from checkOnboardingState are not applied on this path.
     */
    class VehicleCheckListener (private val activity: StartActivity): PowerSourceDialog.PowerSourceListener {

        override fun onPowerSourceSelected(state: Boolean) {

            if (state && !Chargeprice.vehicles.isEmpty()) {
                activity.showVehicleSelectionDialog()

            } else {
                activity.startConsentFlow()
            }
        }
    }

    /**
     * True with tariffs available leads to the tariff dialog; otherwise consent starts.
     */
    class TariffCheckListener (private val activity: StartActivity): VehicleSelectDialog.VehicleSelectCallback {

        override fun onSelectionResult(state: Boolean) {

            if (state && !Chargeprice.tariffs.isEmpty()) {
                activity.showTariffSelectionDialog()

            } else {
                activity.startConsentFlow()
            }
        }
    }

    /**
     * The tariff step always ends in the consent flow, whatever was chosen.
     */
    class NextStepListener (private val activity: StartActivity): TariffSelectDialog.TariffSelectCallback {

        override fun next() {
            activity.startConsentFlow()
        }
    }

}
