package app.core2

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard for an activity. */
object KeyboardHelper {

    /**
     * Null when the service is not an InputMethodManager; callers then do nothing.
     */
    private fun inputMethodManager(activity: Activity): InputMethodManager? =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /** Opens the keyboard for the focused view; does nothing without focus. */
    fun showKeyboard(activity: Activity) {
        val focused = activity.currentFocus ?: return
        inputMethodManager(activity)?.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(activity: Activity) {
        // Falls back to the decor view's token when nothing has focus. Does nothing when neither
        // gives a token.
        val token = (activity.currentFocus ?: activity.window?.decorView)?.windowToken ?: return
        inputMethodManager(activity)?.hideSoftInputFromWindow(token, 0)
    }

    /**
     * Same as hideKeyboard.
     */
    fun hide(activity: Activity) = hideKeyboard(activity)
}
