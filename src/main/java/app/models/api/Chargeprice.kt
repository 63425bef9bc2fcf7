/*
 * Keeps one process-wide charging price configuration, filled from a download and from a copy
 * saved in preferences. loadConfig starts a download when nothing is held or a refresh is forced,
 * then replaces the held value with whatever JSON is stored. A finished download stores its result
 * both in memory and in preferences, so a later loadConfig reads it back. The vehicle, tariff and
 * tariff map getters read from the held value.
 */
package app.models.api

import android.content.Context
import app.api2.ApiClient
import app.api2.DownloadCallback
import com.google.gson.Gson
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.models.Tariff
import app.models.Vehicle

object Chargeprice {

    val PREFS_NAME = PreferenceKey.CHARGEPRICE_CONFIG.toString()

    var chargepriceConfig: GetChargepriceConfigResponse? = null

    private fun refreshConfig(context: Context) {
        val callback = object : DownloadCallback<GetChargepriceConfigResponse> {
            override fun onFailed(e: Exception, statusCode: Int) {
                AppLog.info("$this::onCacheChargepriceConfigFailed", "$e - Status code: $statusCode")
            }

            override fun onDownloaded(result: GetChargepriceConfigResponse) {
                chargepriceConfig = result
                AppPreferences.putObject(context, PreferenceKey.CHARGEPRICE_CONFIG, result, PREFS_NAME)
                AppLog.debug("$this::downloadChargepriceConfig", "onDownloaded: $result")
            }
        }

        ApiClient(callback, context).getChargepriceConfig()
    }

    /**
     * Each getter returns a new empty collection when no config or payload is held, so callers
     * never get null.
     */
    val vehicles: List<Vehicle>
        get() = chargepriceConfig?.payload?.vehicles ?: ArrayList()

    val goingElectricTariffMap: HashMap<String, Int>
        get() = chargepriceConfig?.payload?.goingElectricTariffMap ?: HashMap()

    val tariffs: List<Tariff>
        get() = chargepriceConfig?.payload?.tariffs ?: ArrayList()


    fun loadConfig(context: Context, forceRefresh: Boolean = false) {
        if (chargepriceConfig == null || forceRefresh) {
            refreshConfig(context)
        }

        AppPreferences.getOrCreateInstance()!!
        val prefsKey = PreferenceKey.CHARGEPRICE_CONFIG.name
        val pref = AppPreferences.getPrefs(context, PREFS_NAME)
        val json = pref.getString(prefsKey, "") ?: ""
        chargepriceConfig = Gson().fromJson(json, GetChargepriceConfigResponse::class.java)
    }

}
