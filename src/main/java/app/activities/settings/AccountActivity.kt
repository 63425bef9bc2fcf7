package app.activities.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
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
import app.models.api.ChangePasswordResponse
import base.BaseActivity
import de.ralvatia.R

/** Account of the logged-in user: identifier, password change, logout and account deletion. */
class AccountActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar
    private lateinit var oldPasswordView: EditText
    private lateinit var newPasswordView: EditText
    private lateinit var confirmationView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        progressBar = findViewById(R.id.progressBar)
        oldPasswordView = findViewById(R.id.oldPassword)
        newPasswordView = findViewById(R.id.newPassword)
        confirmationView = findViewById(R.id.newPasswordConfirmation)
        // The identifier is stored as it came from the login form; quotes are not shown.
        findViewById<TextView>(R.id.accountIdentifierTextView).text =
            AppPreferences.getString2(this, PreferenceKey.LOGIN_IDENTIFIER).replace("\"", "")
        findViewById<View>(R.id.changePasswordButton).setOnClickListener { changePassword() }
        findViewById<View>(R.id.logoutButton).setOnClickListener { logout() }
        findViewById<View>(R.id.deleteAccountButton).setOnClickListener { confirmDeleteAccount() }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "account")
    }

    private fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun toast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    private fun changePassword() {
        val oldPassword = oldPasswordView.text.toString()
        val newPassword = newPasswordView.text.toString()
        val confirmation = confirmationView.text.toString()
        when {
            oldPassword.isEmpty() -> oldPasswordView.error = getString(R.string.account_error_field_required)
            newPassword.length < MIN_PASSWORD_LENGTH -> newPasswordView.error = getString(R.string.account_error_password_too_short)
            newPassword != confirmation -> confirmationView.error = getString(R.string.account_error_passwords_differ)
            else -> {
                setLoading(true)
                ApiClient(object : DownloadCallback<ChangePasswordResponse> {
                    override fun onDownloaded(result: ChangePasswordResponse) {
                        setLoading(false)
                        if (result.ok) {
                            oldPasswordView.text.clear()
                            newPasswordView.text.clear()
                            confirmationView.text.clear()
                            toast(R.string.account_password_changed)
                        } else {
                            toast(R.string.account_password_change_failed)
                        }
                    }

                    override fun onFailed(exception: Exception, code: Int) {
                        setLoading(false)
                        toast(R.string.account_password_change_failed)
                    }
                }, this).changePassword(oldPassword, newPassword, confirmation)
            }
        }
    }

    /** Forgets the stored login; the menu shows the login form again. */
    private fun logout() {
        clearLogin()
        toast(R.string.account_logged_out)
        finish()
    }

    private fun clearLogin() {
        AppPreferences.remove2(this, PreferenceKey.LOGIN_IDENTIFIER)
        AppPreferences.remove2(this, PreferenceKey.LOGIN_TOKEN)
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
        setLoading(true)
        ApiClient(object : DownloadCallback<ApiResponse> {
            override fun onDownloaded(result: ApiResponse) {
                setLoading(false)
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

    override fun showAds(): Boolean = false

    companion object {
        private const val MIN_PASSWORD_LENGTH = 6
    }
}
