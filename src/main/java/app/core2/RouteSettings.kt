package app.core2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Checks and requests of the permissions that location, widgets and push notifications need. */
object RouteSettings {

    /**
     * These codes differ from LocationPermissions.REQUEST_CODE (1), so the permission answers can
     * be told apart.
     */
    private const val REQUEST_NOTIFICATIONS = 21
    private const val REQUEST_BACKGROUND_LOCATION = 22

    /**
     * ContextCompat also works below API 23, where permissions are granted at install.
     */
    private fun granted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Location may be requested once fine or coarse location is granted. */
    @JvmStatic
    fun canRequestLocation(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** From Android 13 on, notifications need a granted permission. */
    @JvmStatic
    fun needsNotificationPermissionRequest(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !granted(activity, Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Below Android 13 notifications need no runtime permission, so nothing is asked.
     */
    @JvmStatic
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATIONS
            )
        }
    }

    /**
     * From Android 10 on, a widget locating the user needs background location; it can only be
     * asked for once foreground location is granted.
     */
    @JvmStatic
    fun needsBackgroundAccess(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                canRequestLocation(activity) &&
                !granted(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * Below Android 10 there is no separate background permission, so nothing is asked.
     */
    @JvmStatic
    fun requestBackgroundAccess(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQUEST_BACKGROUND_LOCATION
            )
        }
    }
}
