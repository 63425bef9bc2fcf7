/*
 * Stores and reads app settings in Android SharedPreferences, keyed by the name of an enum
 * constant, in a file chosen by the caller or "shared_preferences" by default. Strings, ints,
 * dates and Gson-serialized objects are all written as text through storeString on a lazily
 * created instance, so ints and dates are parsed back when read. Booleans use the native boolean
 * slot instead. Writes use apply, so they show in memory at once and reach disk asynchronously. A
 * value must be read with the same file argument it was written with.
 */
package app.core2

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.joda.time.DateTime

class AppPreferences {
  companion object {
    /**
     * Created on first use and reused afterwards; it holds no state and only exposes storeString.
     */
    private var instance: AppPreferences? = null
    fun getOrCreateInstance(): AppPreferences? {
      if (instance == null) {
        instance = AppPreferences()
      }
      return instance
    }

    fun putString(context: Context, key: Enum<*>, value: String?, file: String? = null) {
      val instance = getOrCreateInstance()
      // The stored key is the constant's name, so the same constant name in different enums shares
      // one entry.
      instance?.storeString(context, value, key.name, file)
    }

    /**
     * Stores the value serialized as JSON.
     */
    fun putObject(context: Context, key: Enum<*>, value: Any?, file: String? = null) {
      val transformer = Gson()
      // Anything Gson can serialize is stored as its JSON text; reading it back requires the
      // caller to deserialize with Gson.
      val str = transformer.toJson(value)
      val instance = getOrCreateInstance()
      instance?.storeString(context, str, key.name, file)
    }

    fun contains(context: Context, key: Enum<*>, file: String? = null): Boolean {
      // Checks the presence of key.name, whatever type the stored value has.
      val preferences = getPrefs(context, file)
      return preferences.contains(key.name)
    }

    fun getBoolean(context: Context, key: PreferenceKey, file: String? = null): Boolean {
      // A missing key reads as false.
      return getBooleanOrDefault(context, key, false, file)
    }

    fun getBooleanOrDefault(context: Context, key: PreferenceKey, defaultValue: Boolean, file: String? = null): Boolean {
      val preferences = getPrefs(context, file)
      return preferences.getBoolean(key.name, defaultValue)
    }

    fun getDateTime(context: Context, key: Enum<*>, defaultValue: String = "", file: String? = null): DateTime? {
      // A missing key yields the default, and with the default "" the result is null; any other
      // text goes to the Joda ISO parser, which throws on text it cannot parse.
      val dateString = getStringOrDefault(context, key.name, defaultValue, file)
      return when {
        dateString.isNotEmpty() -> DateTime.parse(dateString)
        else -> null
      }
    }

    fun getInt(context: Context, key: Enum<*>, defaultValue: Int, file: String? = null): Int {
      // Example: stored "12" returns 12; stored "abc" is logged and returns defaultValue; a
      // missing key returns defaultValue.toString(), which parses back to defaultValue.
      val intString = getString(context, key, defaultValue.toString(), file)
      var intValue = defaultValue
      try {
        intValue = Integer.parseInt(intString)
      } catch(e: NumberFormatException) {
        AppLog.error(this, "Can't parse $intString to Int. Returning default $intValue.")
      }
      return intValue
    }

    fun getIntOrMinusOne(context: Context, key: Enum<*>, file: String? = null): Int {
      // Callers treat -1 as "never stored".
      return getInt(context, key, -1, file)
    }

    fun getPrefs(context: Context, file: String?): SharedPreferences =
      context.getSharedPreferences(file ?: "shared_preferences", Context.MODE_PRIVATE)

    fun getString(context: Context, key: Enum<*>, defaultValue: String = "", file: String? = null): String {
      return getStringOrDefault(context, key.name, defaultValue, file)
    }

    fun getStringOrDefault(context: Context, key: String, defaultValue: String, file: String?): String {
      // Passing null as the lookup default lets a stored empty string come back as is, while only
      // an absent key falls back to defaultValue.
      val value = getPrefs(context, file).getString(key, null)
      return if (value != null) value else defaultValue
    }

    fun remove(context: Context, key: Enum<*>, file: String? = null) {
      // Nothing is written unless the key is present.
      val preferences = contains(context, key, file)
      if (preferences) {
        getPrefs(context, file)
                .edit()
                .remove(key.toString())
                .apply()
      }
    }

    fun putBoolean(context: Context, key: Enum<*>, value: Boolean, file: String? = null) {
      val editor = getPrefs(context, file).edit()
      // Stored as a native boolean, so it must be read with getBoolean; reading it through
      // getString would fail with a ClassCastException.
      editor.putBoolean(key.name, value)
      editor.apply()
    }

    fun putDateTime(context: Context, key: Enum<*>, value: DateTime, file: String? = null) {
      val instance = getOrCreateInstance()
      // Joda's toString gives ISO 8601 text, which getDateTime can parse back.
      instance?.storeString(context, value.toString(), key.name, file)
    }

    fun putInt(context: Context, key: Enum<*>, value: Int, file: String? = null) {
      val instance = getOrCreateInstance()
      // getOrCreateInstance always returns an instance, so the non-null assertion holds.
      instance!!.storeString(context, value.toString(), key.name, file)
    }

    fun putSerialized(context: Context, key: Enum<*>, value: Any?, file: String? = null) {
      val tracker = Gson()
      // Same result as putObject, but routed through putString.
      putString(context, key, tracker.toJson(value), file)
    }

  }

  /**
   * On a SharedPreferences editor, passing a null value is the same as removing the key.
   */
  fun storeString(context: Context, value: String?, key: String, file: String?) {
    val editor = getPrefs(context, file).edit()
    editor.putString(key, value)
    editor.apply()
  }

  /**
   * The constant names are the stored keys, so renaming a constant leaves data under its old name
   * unreachable.
   */
  enum class PreferenceKey {
    NOTIFICATIONS,
    CONFIG_HASH,
    LOGIN_IDENTIFIER,
    LOGIN_TOKEN,
    CONFIG,
    AD_CONFIG,
    SUBSCRIPTION_PREMIUM,
    SUBSCRIPTION_REFRESHED_AT,
    HAS_OPENED_PREMIUM_ACTIVITY,
    HAS_OPENED_PACE_ACTIVITY,
    HMS_TOKEN,
    ANALYTICS_ENABLED,
    APP_FIRST_LAUNCHED_AT,
    APP_LAUNCH_COUNT,
    TERMS_OF_USE_ACCEPTED,
    DEFAULT_POWER_SOURCE_SET,
    VEHICLE_SELECT_SHOWN,
    DONT_SHOW_VEHICLE_DIALOG,
    LAST_UPDATE_NEWS_VERSION,
    IMPRINT_TEXT,
    FUEL_FAVORITES,
    ELECTRIC_FAVORITES,
    GLOBAL_SETTINGS,
    CHARGEPRICE_CONFIG,
    FIREBASE_REMOTE_CONFIG_KEY,
    FUEL_SAVE_BADGE,
    BOTTOM_SHEET_STATE,
    DISCOUNT_CARDS,
    DEFAULT_FUEL,
    SEARCH_PROFILE,
    ROUTE_PROFILE
  }
}
