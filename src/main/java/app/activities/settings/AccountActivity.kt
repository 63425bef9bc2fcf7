/*
 * Shows the logged-in account and lets the user change the password, log out or delete the
 * account. The stored login identifier is shown first. On every start the server's name and email
 * are fetched, and the email replaces that identifier on screen. Logout and a confirmed deletion
 * both remove the stored identifier and token, then close the screen. Deletion shows the progress
 * bar until the server answers.
 */
package app.activities.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.models.api.ApiResponse
import app.models.api.LoginResponse
import app.obtevia.ChangePasswordDialog
import base.BaseActivity
import de.ralvatia.R

/** Account of the logged-in user: identifier, password change, logout and account deletion. */
class AccountActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        progressBar = findViewById(R.id.progressBar)
        // The identifier is stored as it came from the login form; quotes are not shown.
        findViewById<TextView>(R.id.accountIdentifierTextView).text =
            AppPreferences.getString(this, PreferenceKey.LOGIN_IDENTIFIER).replace("\"", "")
        findViewById<View>(R.id.changePasswordButton).setOnClickListener { ChangePasswordDialog(this).showDialog() }
        findViewById<View>(R.id.logoutButton).setOnClickListener { logout() }
        findViewById<View>(R.id.deleteAccountButton).setOnClickListener { confirmDeleteAccount() }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "account")
        // The account's data as the server has it.
        ApiClient(object : DownloadCallback<LoginResponse> {
            override fun onDownloaded(result: LoginResponse) {
                findViewById<TextView>(R.id.accountNameTextView).text = result.name
                findViewById<TextView>(R.id.accountIdentifierTextView).text = result.email
            }

            // A failed request is ignored. The identifier from preferences then stays on screen
            // and the name field keeps its layout text.
            override fun onFailed(exception: Exception, code: Int) {}
        }, this).getMe()
    }

    private fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun toast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /** Forgets the stored login; the menu shows the login form again. */
    private fun logout() {
        clearLogin()
        toast(R.string.account_logged_out)
        finish()
    }

    /**
     * Removes both the identifier and the token, so no login data is left stored. Both logout and
     * a successful deletion use it.
     */
    private fun clearLogin() {
        AppPreferences.remove(this, PreferenceKey.LOGIN_IDENTIFIER)
        AppPreferences.remove(this, PreferenceKey.LOGIN_TOKEN)
    }

    private fun confirmDeleteAccount() {
        AlertDialog.Builder(this)
            .setTitle(R.string.account_delete_title)
            .setMessage(R.string.account_delete_message)
            .setPositiveButton(R.string.account_delete_confirm) { dialog, _ ->
                dialog.dismiss()
                deleteAccount()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteAccount() {
        // The progress bar stays visible until one of the two callbacks hides it.
        setLoading(true)
        ApiClient(object : DownloadCallback<ApiResponse> {
            override fun onDownloaded(result: ApiResponse) {
                setLoading(false)
                // The login is cleared only when the server reports success. A refusal or a failed
                // request keeps the user logged in and the screen open.
                if (result.ok) {
                    clearLogin()
                    toast(R.string.account_deleted)
                    finish()
                } else {
                    toast(R.string.account_delete_failed)
                }
            }

            override fun onFailed(exception: Exception, code: Int) {
                setLoading(false)
                toast(R.string.account_delete_failed)
            }
        }, this).deleteAccount()
    }

    override fun getTrackingCategory(): ScreenName? = ScreenName.SETTINGS

    override fun adContentUrl(): String? = ""

    /**
     * This screen shows no ads.
     */
    override fun showAds(): Boolean = false
}
