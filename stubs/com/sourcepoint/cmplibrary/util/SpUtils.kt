// Stand-in for the Sourcepoint consent library's SpUtils (the library is not served): reads and
// clears the consent stored on the device, in the default preferences (absent until the user
// answered the consent message).
package com.sourcepoint.cmplibrary.util

import android.content.Context
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent

object SpUtils {
    private const val CONSENTED_TO_ALL = "sp.gdpr.consentedToAll"

    private fun preferences(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun userConsents(context: Context): SPConsents {
        val preferences = preferences(context)
        if (!preferences.contains(CONSENTED_TO_ALL)) return SPConsents(gdpr = null)
        // Only consentedToAll is kept; grants and accepted categories stay empty here, unlike the
        // library.
        return SPConsents(SPGDPRConsent(GDPRConsent(consentedToAll = preferences.getBoolean(CONSENTED_TO_ALL, false))))
    }

    /** Stores the user's answer to the consent message: all accepted, or all rejected. */
    internal fun storeConsent(context: Context, consentedToAll: Boolean) {
        preferences(context).edit().putBoolean(CONSENTED_TO_ALL, consentedToAll).apply()
    }

    /** Removes the IAB TCF values and the library's own entries from the default preferences. */
    fun clearAllData(context: Context) {
        val preferences = preferences(context)
        val editor = preferences.edit()
        preferences.all.keys
            .filter { it.startsWith("IABTCF_") || it.startsWith("sp.") }
            .forEach { editor.remove(it) }
        editor.apply()
    }
}
