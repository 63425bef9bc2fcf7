/*
 * Collects a name, email and message from the contact form, checks them, and posts them through
 * ApiClient. The activity is its own DownloadCallback, so the server's answer comes back as a
 * toast from onDownloaded or onFailed. Sending starts from the accept item of the options menu,
 * which also logs an analytics event; cancel and home just go back. The checks stop at the first
 * failure, which showError reports in a dialog. After posting, the screen is left at once without
 * waiting for the response.
 */
package app.activities.information

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.navigation.ActivityNavigator
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.KeyboardHelper
import app.models.Contact
import app.models.api.ApiResponse
import de.ralvatia.R
import base.BaseActivity

class ContactActivity : BaseActivity(), DownloadCallback<ApiResponse> {

    /**
     * Returns true only when an active network exists and reports itself connected. sendContact
     * uses this as its last check before building the request.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * This is the success callback for postContact, and the response body is not read. It uses the
     * application context because the form was already left in sendContact.
     */
    override fun onDownloaded(result: ApiResponse) {
        val msg = resources.getString(R.string.contact_success_message)
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * The checks run in a fixed order: name, mail present, mail format, message, then network. The
     * first failure shows its own message and returns. For example, an empty name with a malformed
     * mail reports only the missing name.
     */
    fun sendContact() {
        val nameView = findViewById<View>(R.id.name_input) as EditText
        val mailView = findViewById<View>(R.id.mail_input) as EditText
        val textView = findViewById<View>(R.id.message_input) as EditText
        if (nameView.text.isEmpty()) {
            val error = resources.getString(R.string.contact_error_missing_input_name)
            showError(error)
            return
        }
        if (mailView.text.isEmpty()) {
            val error = resources.getString(R.string.contact_error_missing_input_mail)
            showError(error)
            return
        }
        // This check is only reached with a non-empty mail, so a failure here means the format is
        // wrong rather than missing.
        if (!isValidEmail(mailView.text)) {
            val error = resources.getString(R.string.contact_error_missing_input_mail_wrong)
            showError(error)
            return
        }
        if (textView.text.isEmpty()) {
            val error = resources.getString(R.string.contact_error_missing_input_message)
            showError(error)
            return
        }
        if (!isNetworkAvailable()) {
            val error = getString(R.string.contact_error_missing_internet_connection)
            showError(error)
            return
        }
        val contact = Contact()
        contact.name = nameView.text.toString()
        contact.mail = mailView.text.toString()
        contact.text = textView.text.toString()
        // The activity is passed both as context and as callback, so the outcome arrives in
        // onDownloaded or onFailed.
        ApiClient(this, this).postContact(contact)
        // Leaves the form right after issuing the request. This goes through the onBackPressed
        // override, so the keyboard is hidden first.
        onBackPressed()
    }

    /**
     * Builds a cancelable hint dialog whose single OK button has no listener, so tapping it only
     * closes the dialog.
     */
    fun showError(errorText: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder
            .setTitle(resources.getString(R.string.hint))
            .setMessage(errorText)
            .setCancelable(true)
            .setNegativeButton(resources.getString(R.string.ok), null)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so the navigation pop animation replaces the default close
        // transition.
        ActivityNavigator.applyPopAnimationsToPendingTransition(this)
    }

    /**
     * Every exit in this screen runs through here: home, cancel, after sending, and system back.
     * That means the keyboard is always hidden before leaving.
     */
    override fun onBackPressed() {
        KeyboardHelper.hideKeyboard(this)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact)
        val text = findViewById<View>(R.id.privacy) as TextView
        // LinkMovementMethod makes the links in the privacy text tappable once the text is
        // reparsed as HTML below.
        text.movementMethod = LinkMovementMethod.getInstance()
        val view = findViewById<TextView>(R.id.privacy)
        // The layout's plain text is parsed as HTML; flag 0 is HtmlCompat's legacy mode.
        view.text = HtmlCompat.fromHtml(view.text.toString(), 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        // Inflates the accept/cancel menu whose items are dispatched in onOptionsItemSelected.
        inflater.inflate(R.menu.accept_cancel, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        val errorMsg = resources.getString(R.string.contact_error_sending_message)
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_accept -> {
                sendContact()
                // The "send" event is logged whenever accept is tapped, even when validation
                // stopped the send.
                AnalyticsHelper
                    .logPageView(this,
                        "contact",
                        EventParam.actionFactory.create("send"))
            }
            R.id.action_cancel -> onBackPressed()
        }
        // Returns true for every item, including unknown ones, so none reach the base handler.
        return true
    }

    public override fun onStart() {
        super.onStart()
        // Logged on each onStart, so coming back to the screen counts as another view.
        AnalyticsHelper.logPageView(this, "contact")
    }

    override fun getTrackingCategory(): ScreenName? {
        return ScreenName.CORPORATE_COMMUNICATION
    }

    override fun adContentUrl(): String? {
        return ""
    }
}
