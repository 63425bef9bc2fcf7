package app.core2

import android.Manifest
import android.app.Activity
import android.location.Location
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat

/** Asks for the location permission once at a time and explains a refusal. */
object LocationPermissions {

    /** MainActivity.onRequestPermissionsResult handles this request code. */
    const val REQUEST_CODE = 1

    /**
     * Process-wide; it stays set until setRequestPending(false) is called, or until the process
     * ends.
     */
    private var requestPending = false

    /**
     * Only null counts as unavailable; an old fix still counts.
     */
    fun isUnavailable(location: Location?): Boolean = location == null

    /** Cleared when the answer arrives, so a new request may be made. */
    fun setRequestPending(pending: Boolean) {
        requestPending = pending
    }

    /** Asks for fine and coarse location unless a request is already waiting for an answer. */
    fun requestPermissions(activity: Activity) {
        if (requestPending) return
        // Set before asking, so a second call while the system dialog is open returns early.
        requestPending = true
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_CODE
        )
    }

    fun showRationale(activity: Activity, @StringRes messageId: Int) {
        // A long toast, since the text explains the refusal.
        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG).show()
    }
}
