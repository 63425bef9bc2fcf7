/*
 * Runs the app's menu screen. Buttons in the layout call the public methods that take a View, and
 * most of these open another activity. The login form sends credentials through ApiClient and, on
 * success, stores the login identifier in AppPreferences. Whether that identifier is stored
 * decides whether the login form or the account panel is shown, and onStart and hideLoading both
 * check this again. The loading flag is set by showLoading and cleared by hideLoading, and it
 * blocks some taps while a request runs. BillingManager checks post their result to the main
 * thread, where it sets the premium labels or picks the charging-stop dialog.
 */
package app.activities.menu

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat

import app.activities.consumption_calculator.CarsActivity
import app.activities.faq.FaqActivity
import app.activities.information.ImprintActivity
import app.activities.information.LicenseActivity
import app.activities.information.PrivacyActivity
import app.activities.information.TermsOfUseActivity
import app.activities.premium.PremiumActivity
import app.activities.price_alert.PriceAlertActivity
import app.activities.route_planner.RoutePlannerActivity
import app.activities.settings.AccountActivity
import app.activities.settings.BackupActivity
import app.activities.settings.SettingsActivity
import app.activities.wallet.DiscountCardsActivity
import app.ads.ConsentManager
import app.models.Login
import app.models.api.LoginResponse
import app.models.profile.SearchProfile

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName

import app.api2.ApiClient
import app.api2.DownloadCallback

import de.ralvatia.R

import app.billing.BillingManager
import app.billing.SubscriptionListener

import base.BaseActivity

import app.core2.AppPreferences
import app.core2.DelayedRunner
import app.core2.ViewUtils

import com.google.android.material.dialog.MaterialAlertDialogBuilder

@StabilityInferred(parameters = 0)
class MenuActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar
    private lateinit var userNameView: EditText
    private lateinit var passwordView: EditText
    private lateinit var loginWrapper: LinearLayout
    private lateinit var accountWrapper: LinearLayout
    private lateinit var accountIdentifierTextView: TextView
    private lateinit var premiumButton: TextView
    private lateinit var privacyManagerButton: View
    private lateinit var loginButtonWrapper: FrameLayout
    private lateinit var loginButtonTextView: TextView
    /**
     * True from showLoading until hideLoading; account and chargingStop return at once while it is
     * set.
     */
    private var loading: Boolean = false
    /**
     * Page bundle for the menu, built once and passed with the page view, sign-in and sign-up
     * events; privacyManager logs its own bundle instead.
     */
    private val menuParams = AnalyticsHelper.createPageBundle("menu")

    // region Helper

    private val accountIdentifier: String
        get() {
            // The stored identifier with every double-quote character removed, so a value saved
            // with surrounding quotes shows without them in the account label.
            return AppPreferences.getString(this, AppPreferences.PreferenceKey.LOGIN_IDENTIFIER)
                .replace("\"", "")
        }

    // The input fields are only available once onCreate has inflated the layout.
    private val password: String
        get() {
            return if (this::passwordView.isInitialized) this.passwordView.text.toString() else ""
        }

    private val userName: String
        get() {
            // Trimmed, so a name made only of spaces counts as empty in login's check; the
            // password getter does not trim.
            return if (this::userNameView.isInitialized) this.userNameView.text.toString().trim() else ""
        }

    // endregion

    private fun isLoggedIn(): Boolean {
        // Only the presence of the key counts, so any stored identifier, even a blank one, means
        // logged in.
        return AppPreferences.contains(this, AppPreferences.PreferenceKey.LOGIN_IDENTIFIER)
    }

    /**
     * Colors the login button: the label text and each non-null compound drawable take colorRes,
     * and the wrapper background gets a color filter from backgroundRes. The text watcher uses it
     * for the enabled and disabled look, and a 401 failure uses it for the red state.
     */
    private fun applyLoginButtonColors(colorRes: Int, backgroundRes: Int) {
        this.loginButtonTextView.setTextColor(getColor(colorRes))

        val drawables = this.loginButtonTextView.compoundDrawables
        for (drawable in drawables.filterNotNull()) {
            drawable.setTint(getColor(colorRes))
        }

        this.loginButtonWrapper.background.colorFilter =
            ViewUtils.createColorFilter(getColor(backgroundRes))
    }

    /**
     * Shows only one of the login form and the account panel, chosen by isLoggedIn, and writes the
     * current identifier into the account label.
     */
    private fun updateAccountSection() {
        this.accountIdentifierTextView.setText(this.accountIdentifier)
        ViewUtils.run { loginWrapper.setVisible(!isLoggedIn()) }
        ViewUtils.run { accountWrapper.setVisible(isLoggedIn()) }
    }

    // region Loading

    public fun hideLoading() {
        // Public because ResetPasswordCallback calls it; clearing the flag lets account and
        // chargingStop run again.
        this.loading = false
        findViewById<ProgressBar>(R.id.progressBar).setVisibility(8)
        // Refreshing here makes a successful login switch to the account panel as soon as the
        // request ends, since the identifier has just been stored.
        updateAccountSection()
    }

    private fun showLoading() {
        this.loading = true
        findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
    }

    // endregion

    // region Subscription

    private fun refreshSubscriptions() {
        // A new BillingManager is made for each check, and the listener posts its result to the
        // main thread before it touches any view.
        BillingManager(this).checkSubscriptionStatus(object : SubscriptionListener {
            override fun onSubscriptionsRefreshed(isPremiumUser: Boolean) {
                DelayedRunner.postToMainThread { updateAccountPanel(isPremiumUser) }
            }

            private fun updateAccountPanel(isPremiumUser: Boolean) {
                val menuActivity = this@MenuActivity
                val view = menuActivity.privacyManagerButton
                // Premium users lose the privacy manager button, and the premium button switches
                // between the active label and the upgrade link.
                ViewUtils.run { view.setVisible(!isPremiumUser) }
                menuActivity.premiumButton.setText(
                    if (isPremiumUser) menuActivity.getString(R.string.menu_premium_active) else menuActivity.getString(
                        R.string.menu_link__premium
                    )
                )
            }
        })
    }

    // endregion

    public fun account(view: View) {
        // Ignored while a login or charging-stop check is running.
        if (this.loading) {
            return
        }
        startActivity(Intent(this, AccountActivity::class.java))
    }

    public fun backup(view: View) {
        startActivity(Intent(this, BackupActivity::class.java))
    }

    public fun chargingStop(view: View) {
        if (this.loading) {
            return
        }
        // Set before the billing check so that repeated taps return early; showChargingStopDialog
        // clears it before anything else.
        showLoading()

        BillingManager(this).checkSubscriptionStatus(object : SubscriptionListener {
            override fun onSubscriptionsRefreshed(isPremiumUser: Boolean) {
                DelayedRunner.postToMainThread { showChargingStopDialog(isPremiumUser) }
            }

            private fun showChargingStopDialog(isPremiumUser: Boolean) {
                hideLoading()

                if (isPremiumUser) {
                    val selectedVehicle =
                        SearchProfile.Companion.get(this@MenuActivity).electricParams.selectedVehicle
                    // A premium user needs a selected vehicle and an average consumption of at
                    // least 1.0. For example, an empty vehicle or a consumption of 0.0 opens the
                    // dialog that leads to the charging-stop filter, while a selected vehicle with
                    // 6.5 goes straight to the route planner.
                    if (selectedVehicle.isNullOrEmpty() ||
                        SearchProfile.Companion.get(this@MenuActivity).electricParams.averageConsumption < 1.0
                    ) {
                        MaterialAlertDialogBuilder(this@MenuActivity).setTitle(R.string.charging_stop_dialog_title)
                            .setMessage(R.string.charging_stop_dialog_no_vehicle_message)
                            .setCancelable(true).setPositiveButton(
                                R.string.navigate_to_settings
                            ) { dialog, _ ->
                                this@MenuActivity.startActivity(
                                    Intent(
                                        this@MenuActivity,
                                        ChargingStopFilterActivity::class.java
                                    )
                                )
                                dialog.dismiss()
                            }.create()
                            .show()
                    }
                    else {
                        val intent = Intent(
                            this@MenuActivity,
                            RoutePlannerActivity::class.java
                        )
                        // Marks this planner start as a non-fuel route; route() opens the same
                        // planner without this extra.
                        intent.putExtra("is_fuel_route_key", false)
                        this@MenuActivity.startActivity(intent)
                    }
                }
                else {
                    // Non-premium users get an upsell that cannot be cancelled, so it closes only
                    // through one of its two buttons.
                    MaterialAlertDialogBuilder(this@MenuActivity)
                        .setTitle(R.string.charging_stop_dialog_title)
                        .setMessage(R.string.charging_stop_dialog_message)
                        .setCancelable(false).setPositiveButton(
                            R.string.upgrade
                        ) { dialog, _ ->
                            this@MenuActivity.startActivity(
                                Intent(
                                    this@MenuActivity,
                                    PremiumActivity::class.java
                                )
                            )
                            dialog.dismiss()
                        }.setNegativeButton(
                            R.string.do_it_later
                        ) { dialog, _ -> dialog.dismiss() }.create().show()
                }
            }
        })
    }

    public fun consumptionCalculator(view: View) {
        startActivity(Intent(this, CarsActivity::class.java))
    }

    public fun contact(view: View) {
        startActivity(Intent(this, FaqActivity::class.java))
    }

    public fun forgotPassword(view: View?) {
        // The input is built in code; its margins are set further down, once the dialog is
        // showing.
        val input = EditText(this).apply {
            setPadding(32, 16, 32, 16)
            setBackgroundResource(R.drawable.background_rounded_8dp)
            backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources,
                    R.color.transparent,
                    this@MenuActivity.theme
                )
            )
            hint = getString(R.string.email_address)
            requestFocus()
        }

        AlertDialog.Builder(this).setTitle(R.string.dialog_title_forgot_password)
            .setMessage(R.string.dialog_forgot_password).setView(input).setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ ->
                input.text.toString().trim().let {
                    // An empty or blank address is dropped without a request; otherwise
                    // ResetPasswordCallback reports the outcome.
                    if (!TextUtils.isEmpty(it)) {
                        ApiClient(
                            ResetPasswordCallback(this@MenuActivity),
                            this@MenuActivity
                        ).requestPasswordReset(it)
                    }
                }

            }.setNegativeButton(R.string.cancel, null).create().apply {
                // Nothing is shown once the activity has been destroyed.
                if (!isDestroyed) {
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                    // The margins are applied after show(), when the dialog has placed the input
                    // in its layout and the input has margin layout params to cast.
                    show()

                    (input.layoutParams as ViewGroup.MarginLayoutParams).setMargins(64, 16, 64, 0)
                }
            }
    }

    public fun imprint(view: View) {
        startActivity(Intent(this, ImprintActivity::class.java))
    }

    public fun licences(view: View) {
        startActivity(Intent(this, LicenseActivity::class.java))
    }

    public fun login(view: View?) {
        // Old errors are cleared first, so only the first failing check shows an error, the user
        // name before the password.
        userNameView.error = null
        passwordView.error = null

        if (TextUtils.isEmpty(this.userName)) {
            userNameView.error = getString(R.string.error_field_required)
            userNameView.requestFocus()
        }
        else if (TextUtils.isEmpty(password)) {
            passwordView.error = getString(R.string.error_invalid_password)
            passwordView.requestFocus()
        }
        else {
            showLoading()
            AnalyticsHelper.logEventIfChanged(
                this, this.menuParams, EventParam.create("sign_in")
            )

            // On success the identifier is saved and both fields are cleared, and hideLoading then
            // switches to the account panel. A response that is neither ok nor a general error
            // shows no toast.
            ApiClient(object : DownloadCallback<LoginResponse> {
                override fun onDownloaded(result: LoginResponse) {
                    val text = if (result.ok) {
                        AppPreferences.putString(
                            this@MenuActivity,
                            AppPreferences.PreferenceKey.LOGIN_IDENTIFIER,
                            userNameView.text.toString()
                        )
                        userNameView.text.clear()
                        passwordView.text.clear()

                        getString(
                            R.string.login_success
                        )
                    }
                    else if (result.generalError) getString(
                        R.string.login_error
                    )
                    else ""

                    if (text.length > 0) {
                        Toast.makeText(this@MenuActivity, text, Toast.LENGTH_SHORT).show()
                    }

                    hideLoading()
                }

                override fun onFailed(e: Exception, responseCode: Int) {
                    // Only HTTP 401 gets feedback: a toast and a grey-on-red login button, which
                    // the text watcher recolors on the next edit. Any other failure just ends
                    // loading.
                    if (responseCode == 401) {
                        val context: Context = this@MenuActivity
                        Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show()

                        applyLoginButtonColors(R.color.grey, R.color.redTransparent)
                    }
                    hideLoading()
                }
            }, this).postLogin(
                Login(userName, password)
            )

            AnalyticsHelper.logEventIfChanged(
                this, this.menuParams, EventParam.create("sign_in")
            )
        }
    }

    public override fun navigationItem(): ScreenName {
        return ScreenName.MORE
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(R.id.progressBar)
        userNameView = findViewById(R.id.userName)
        passwordView = findViewById(R.id.password)
        loginWrapper = findViewById(R.id.loginWrapper)
        accountWrapper = findViewById(R.id.accountWrapper)
        premiumButton = findViewById(R.id.premiumButton)
        privacyManagerButton = findViewById(R.id.privacyManagerButton)
        accountIdentifierTextView = findViewById(R.id.accountIdentifierTextView)
        loginButtonWrapper = findViewById(R.id.loginButtonWrapper)
        loginButtonTextView = findViewById(R.id.loginButtonTextView)

        // Each field gets its own watcher, and each watcher checks both fields, so editing either
        // one updates the button.
        val editTextList = listOf(userNameView, passwordView)
        for (element in editTextList) {
            element.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The button looks enabled once the name is non-empty and the password has at
                    // least six characters; a 5-character password stays grey until the sixth is
                    // typed. This changes only colors, and login still runs its own checks.
                    if (userNameView.text.isNotEmpty() && passwordView.text.length >= 6) {
                        applyLoginButtonColors(R.color.white, R.color.blue_500)
                    }
                    else {
                        applyLoginButtonColors(R.color.greyMedium, R.color.elementBackground)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }
            })
        }
    }

    public override fun onResume() {
        super.onResume()
        // The flag lives in the companion, so other code can set it through setFinishOnResume; it
        // is cleared before going back so that it fires only once.
        if (finishOnResume) {
            finishOnResume = false
            this.onBackPressedDispatcher.onBackPressed()
        }
    }

    public override fun onStart() {
        super.onStart()
        AnalyticsHelper.logEventIfChanged(this, this.menuParams)

        // Runs on each start so the account panel and the premium state reflect anything that
        // changed while the menu was not visible.
        updateAccountSection()
        refreshSubscriptions()
    }

    public fun premium(view: View) {
        startActivity(Intent(this, PremiumActivity::class.java))
    }

    public fun priceAlert(view: View) {
        startActivity(Intent(this, PriceAlertActivity::class.java))
    }

    public fun privacy(view: View) {
        startActivity(Intent(this, PrivacyActivity::class.java))
    }

    public fun privacyManager(view: View) {
        AnalyticsHelper.logEventIfChanged(
            this, AnalyticsHelper.createPageBundle("privacy_manager")
        )
        ConsentManager.showPrivacyManager(this, ConsentManager.PrivacyManagerType.Menu)
    }

    public fun register(view: View?) {
        // Registration itself happens in the web page that RegisterActivity shows.
        startActivity(Intent(this, RegisterActivity::class.java))
        AnalyticsHelper.logEventIfChanged(
            this, this.menuParams, EventParam.create("sign_up")
        )
    }

    public fun route(view: View) {
        startActivity(Intent(this, RoutePlannerActivity::class.java))
    }

    public fun settings(view: View) {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    public fun termsOfUse(view: View) {
        startActivity(Intent(this, TermsOfUseActivity::class.java))
    }

    public fun wallet(view: View) {
        startActivity(Intent(this, DiscountCardsActivity::class.java))
    }

    override fun adContentUrl(): String {
        return "site:www.fuel-prices.example Super, Diesel, Spritpreis, Auto, Benzin"
    }

    /**
     * Ads stay off for this screen whatever adContentUrl returns.
     */
    public override fun isAdsEnabled(): Boolean {
        return false
    }

    // region Static methods

    companion object {
        // When set, the menu closes itself the next time it is resumed.
        private var finishOnResume: Boolean = false

        /**
         * The flag is shared by every MenuActivity instance, so it acts on whichever instance
         * resumes next.
         */
        fun setFinishOnResume(value: Boolean) {
            finishOnResume = value
        }
    }
    // endregion
}
