/*
 * Shows a dialog that asks for the old password and a new one typed twice, checks the input
 * locally and sends it through ApiClient. The constructor inflates the layout, binds the views and
 * attaches the listeners. showDialog must then be called before the buttons are used, because it
 * creates the AlertDialog that cancel and accept dismiss. Any focus change, click or edit in a
 * field clears the error state. Accept runs the checks in order, and only then copies the texts
 * into fields and submits; the server's answer comes back through the DownloadCallback methods,
 * which only show a toast.
 */
package app.obtevia

import android.app.Activity
import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import app.api2.ApiClient
import app.api2.DownloadCallback
import app.models.api.ChangePasswordResponse

import com.google.android.material.textfield.TextInputLayout

import de.ralvatia.R

import java.util.regex.Pattern

class ChangePasswordDialog(private val activity: Activity) : DownloadCallback<ChangePasswordResponse> {
    private val dialogView: View
    /**
     * Layouts that wrap the input fields; their text is read through editText, not from the
     * layouts themselves.
     */
    private lateinit var oldPasswordEditText: TextInputLayout
    private lateinit var newPasswordEditText: TextInputLayout
    private lateinit var repeatPasswordEditText: TextInputLayout
    private lateinit var errorTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var acceptButton: Button
    private lateinit var dialog: AlertDialog
    /**
     * Filled only after every check passes in validateAndSubmit, and read by submitPasswordChange;
     * reading them earlier throws because they are lateinit.
     */
    private lateinit var oldPassword: String
    private lateinit var newPassword: String
    private lateinit var newPasswordConfirmation: String

    init {
        dialogView = activity.layoutInflater.inflate(R.layout.change_password_dialog, null)
        // bindViews must run before setupListeners, because the listeners are attached to the
        // lateinit views it assigns.
        bindViews()
        setupListeners()
    }

    fun showDialog() {
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(dialogView)

        dialog = dialogBuilder.create()
        dialog.show()
    }

    private fun bindViews() {
        oldPasswordEditText = dialogView.findViewById(R.id.old_password_edit_text)
        newPasswordEditText = dialogView.findViewById(R.id.new_password_edit_text)
        repeatPasswordEditText = dialogView.findViewById(R.id.repeat_password_edit_text)
        errorTextView = dialogView.findViewById(R.id.password_error_text_view)
        cancelButton = dialogView.findViewById(R.id.cancel_button)
        acceptButton = dialogView.findViewById(R.id.accept_button)
    }

    private fun setupListeners() {
        // Focus changes, text edits and clicks on any field all clear the red markers and restore
        // the grey hint, so an error shown after accept vanishes as soon as the user touches a
        // field.
        oldPasswordEditText.editText?.setOnFocusChangeListener { _, _ -> resetErrors() }
        newPasswordEditText.editText?.setOnFocusChangeListener { _, _ -> resetErrors() }
        repeatPasswordEditText.editText?.setOnFocusChangeListener { _, _ -> resetErrors() }

        oldPasswordEditText.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { resetErrors() }
        })
        
        newPasswordEditText.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { resetErrors() }
        })
        
        repeatPasswordEditText.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { resetErrors() }
        })

        oldPasswordEditText.editText?.setOnClickListener { resetErrors() }
        newPasswordEditText.editText?.setOnClickListener { resetErrors() }
        repeatPasswordEditText.editText?.setOnClickListener { resetErrors() }

        // dialog is assigned in showDialog, so these handlers rely on it having been called first.
        cancelButton.setOnClickListener { dialog.dismiss() }
        acceptButton.setOnClickListener { validateAndSubmit() }
    }

    private fun resetErrors() {
        oldPasswordEditText.error = null
        newPasswordEditText.error = null
        repeatPasswordEditText.error = null
        // Putting the requirement text back in grey lets the error line also serve as a permanent
        // hint.
        errorTextView.text = activity.getString(R.string.new_password_spec)
        errorTextView.setTextColor(activity.getColor(R.color.greyDark))
    }

    private fun validateAndSubmit() {
        // Clearing first means only the markers of the check that fails below stay visible.
        resetErrors()

        // The checks stop at the first failure: empty fields are reported before a mismatch, and a
        // mismatch before a weak password.
        if (!hasAllFields()) {
            showError(activity.getString(R.string.all_fields))
            // A single space as the error turns the field red without printing text under it; the
            // message itself goes to errorTextView.
            oldPasswordEditText.error = " "
            newPasswordEditText.error = " "
            repeatPasswordEditText.error = " "
            return
        }

        if (!passwordsMatch()) {
            showError(activity.getString(R.string.password_equals))
            newPasswordEditText.error = " "
            repeatPasswordEditText.error = " "
            return
        }

        if (!isPasswordValid()) {
            showError(activity.getString(R.string.new_password_spec))
            newPasswordEditText.error = " "
            return
        }

        oldPassword = oldPasswordEditText.editText?.text.toString()
        newPassword = newPasswordEditText.editText?.text.toString()
        newPasswordConfirmation = repeatPasswordEditText.editText?.text.toString()

        // The dialog closes as soon as the request is started; the outcome is shown as a toast on
        // the activity through onDownloaded or onFailed.
        submitPasswordChange()
        dialog.dismiss()
    }

    private fun hasAllFields(): Boolean {
        // Only an empty string fails here; input of nothing but spaces counts as filled.
        return oldPasswordEditText.editText?.text.toString().isNotEmpty() &&
               newPasswordEditText.editText?.text.toString().isNotEmpty() &&
               repeatPasswordEditText.editText?.text.toString().isNotEmpty()
    }

    private fun passwordsMatch(): Boolean {
        return newPasswordEditText.editText?.text.toString() == repeatPasswordEditText.editText?.text.toString()
    }

    /**
     * Requires at least 8 characters, no space, and at least one ASCII uppercase letter, one ASCII
     * lowercase letter, one digit and one character from the special set. For example "Abcdef1!"
     * passes, "abcdef1!" fails for lack of an uppercase letter, and "Abc def1!" fails because of
     * the space.
     */
    private fun isPasswordValid(): Boolean {
        val password = newPasswordEditText.editText?.text.toString()
        
        val hasUppercase = Pattern.compile("[A-Z]").matcher(password).find()
        val hasLowercase = Pattern.compile("[a-z]").matcher(password).find()
        val hasNumbers = Pattern.compile("[0-9]").matcher(password).find()
        val hasSpecialChar = Pattern.compile("[!@#$.:,;%&*()_+=|<>?{}/\\\\[\\\\]~-]").matcher(password).find()
        // Only the plain space character is rejected; tabs and other whitespace pass this check.
        val hasNoSpaces = !password.contains(" ")
        val hasMinLength = password.length >= 8
        
        return hasMinLength && hasNoSpaces && hasUppercase && hasLowercase && hasNumbers && hasSpecialChar
    }

    private fun submitPasswordChange() {
        // This dialog itself is the callback, so the response is delivered to onDownloaded or
        // onFailed below.
        val apiClient = ApiClient(this, activity)
        apiClient.changePassword(oldPassword, newPassword, newPasswordConfirmation)
    }

    override fun onDownloaded(result: ChangePasswordResponse) {
        Toast.makeText(activity, activity.getString(R.string.password_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * The exception and error code are not shown; every failure gives the same message.
     */
    override fun onFailed(e: java.lang.Exception, errorCode: Int) {
        Toast.makeText(activity, activity.getString(R.string.password_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * The red text set here is undone by resetErrors, which restores the grey specification text.
     */
    private fun showError(message: String) {
        errorTextView.text = message
        errorTextView.setTextColor(activity.getColor(R.color.red))
    }
}
