package core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** Device identification helpers. */
object DeviceUtils {

    /**
     * The ANDROID_ID of this device, scoped to the app's signing key and user; empty when the
     * system has none.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        // Settings.Secure.getString gives null for an unset value, so the elvis keeps the result
        // non-null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
