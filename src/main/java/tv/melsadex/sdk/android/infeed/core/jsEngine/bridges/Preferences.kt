/*
 * Gives JavaScript read and write access to the app's default SharedPreferences by key. set stores
 * every value as a String, and get turns whatever is stored back into a String.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.ContentValues
import android.content.Context
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface
import sdk.common.core.SdkLogger

class Preferences(context: Context) : PreferencesInterface {

    private val context = context.applicationContext

    /**
     * Tries String, then Int, then Boolean; SharedPreferences throws ClassCastException on a type
     * mismatch, so a failed read falls through. A missing key yields "" from the first read, and a
     * stored Long or Float matches none, also yielding "".
     */
    @JavascriptInterface
    fun get(key: String): String {
        var ret = ""
        val sp = PreferenceManager.getDefaultSharedPreferences(context)

        try {
            ret = sp.getString(key, "")!!
            return ret
        } catch (e: Exception) {
        }

        try {
            ret = sp.getInt(key, 0).toString()
            return ret
        } catch (e: Exception) {
        }

        try {
            ret = sp.getBoolean(key, false).toString()
            return ret
        } catch (e: Exception) {
        }

        return ret
    }

    @JavascriptInterface
    fun set(key: String, value: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        if (editor == null) {
            SdkLogger.i(
                ContentValues.TAG,
                "SP Editor is null when trying to set the $key value"
            )
            return
        }
        editor.putString(key, value)
        // apply updates memory at once and writes to disk in the background, so the JavaScript
        // call does not wait on storage.
        editor.apply()
    }
}
