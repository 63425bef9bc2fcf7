/*
 * Reports the result of a password reset request started by MenuActivity.forgotPassword. Success
 * and general error each show a toast, and any other result shows none. Every outcome, failures
 * included, ends with the menu's hideLoading, which also refreshes its account section.
 */
package app.activities.menu

import android.widget.Toast

import app.models.api.ResetPasswordResponse

import app.api2.DownloadCallback

import de.ralvatia.R

class ResetPasswordCallback(private val activity: MenuActivity) :
    DownloadCallback<ResetPasswordResponse> {

    public override fun onDownloaded(result: ResetPasswordResponse) {
        val text = if (result.ok) this.activity.getString(
            R.string.login_passwort_reset_success
        )
        else if (result.generalError) this.activity.getString(
            R.string.login_passwort_reset_error
        )
        else ""

        if (text.length > 0) Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show()
        this.activity.hideLoading()
    }

    /**
     * Failures end loading without any message to the user.
     */
    public override fun onFailed(e: Exception, responseCode: Int) {
        this.activity.hideLoading()
    }
}
