// Stand-in for the Sourcepoint consent library's SpUtils (the library is not served): reads and
// clears the consent stored on the device. No consent server ever stores one here, so the GDPR
// consent is always absent.
package com.sourcepoint.cmplibrary.util

import android.content.Context
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

object SpUtils {
    fun userConsents(context: Context): SPConsents = SPConsents(gdpr = null)

    /** Removes the IAB TCF values and the library's own entries from the default preferences. */
    fun clearAllData(context: Context) {
        val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        preferences.all.keys
            .filter { it.startsWith("IABTCF_") || it.startsWith("sp.") }
            .forEach { editor.remove(it) }
        editor.apply()
    }
}
