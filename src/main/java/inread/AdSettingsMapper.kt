/*
 * Converts AdPlacementSettings and AdRequestSettings to and from plain maps through Moshi's
 * JSON-value adapters. Each call builds a new Moshi instance, and only the AdPlacementSettings
 * paths register TCFVersionAdapter. Every method catches any Throwable and logs it to MelsadexLog
 * and to the latest SumoLogger when one exists. It then returns an empty HashMap or a
 * default-constructed settings object, so a failed conversion yields a fallback value instead of
 * an exception.
 */
package inread

import com.squareup.moshi.Moshi
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter
import vb.a_2

object AdSettingsMapper {

    fun toMap(adPlacementSettings: AdPlacementSettings): Map<String, Any> {
        val tag = AdPlacementSettings.TAG
        val moshi = Moshi.Builder()
            .add(TCFVersionAdapter)
            .build()
        return try {
            val adapter = moshi.adapter(AdPlacementSettings::class.java)
            @Suppress("UNCHECKED_CAST")
            val settingsMap: Map<String, Any> = adapter.toJsonValue(adPlacementSettings) as Map<String, Any>
            settingsMap
        } catch (e: Throwable) {
            MelsadexLog.e(tag, "Error while serializing AdPlacementSettings toMap()")
            SumoLogger.getLatestInstance()?.e("${AdPlacementSettings.TAG}.toMap", "Fail to serialize AdPlacementSettings", e)
            // On failure, callers receive an empty map rather than a partial one.
            HashMap()
        }
    }

    fun adRequestSettingsToMap(adRequestSettings: AdRequestSettings): Map<String, Any> {
        // Unlike toMap, this Moshi instance has no TCFVersionAdapter registered.
        val moshi = Moshi.Builder().build()
        return try {
            val adapter = moshi.adapter(AdRequestSettings::class.java)
            @Suppress("UNCHECKED_CAST")
            val settingsMap: Map<String, Any> = adapter.toJsonValue(adRequestSettings) as Map<String, Any>
            settingsMap
        } catch (e: Throwable) {
            MelsadexLog.e(AdRequestSettings.TAG, "Error while serializing AdRequestSettings toMap()")
            SumoLogger.getLatestInstance()?.e("${AdRequestSettings.TAG}.toMap", "Fail to serialize AdRequestSettings", e)
            HashMap()
        }

    }

    fun adRequestSettingsFromMap(map: Map<String, Any?>): AdRequestSettings {
        val moshi = Moshi.Builder().build()
        return try {
            val adapter = moshi.adapter(AdRequestSettings::class.java)

            // A null decode result fails the !! check, which is caught below, so it also ends in
            // the default AdRequestSettings.
            a_2(adapter).fromJsonValue(map)!!
        } catch (e: Throwable) {
            MelsadexLog.e(AdRequestSettings.TAG, "AdRequestSettings deserialization failed, taking DEFAULT instead.", e)
            SumoLogger.getLatestInstance()?.e(AdRequestSettings.TAG, "AdRequestSettings deserialization error", e)
            // The fallback is a default-constructed AdRequestSettings, so any bad input map is
            // silently replaced by defaults after logging.
            AdRequestSettings()
        }
    }

    /**
     * Decodes the same way as adRequestSettingsFromMap, but with TCFVersionAdapter registered on
     * Moshi.
     */
    fun settingsFromMap(map: Map<String, Any?>): AdPlacementSettings {
        val tag = AdPlacementSettings.TAG
        val moshi = Moshi.Builder()
            .add(TCFVersionAdapter)
            .build()
        return try {
            val adapter = moshi.adapter(AdPlacementSettings::class.java)

            // A null decode result fails the !! check and is handled by the catch, like any parse
            // error.
            a_2(adapter).fromJsonValue(map)!!
        } catch (e: Throwable) {
            MelsadexLog.e(tag, "$tag deserialization failed, taking DEFAULT instead.", e)
            SumoLogger.getLatestInstance()?.e("${AdPlacementSettings.TAG}.toMap", "Fail to deserialize AdPlacementSettings", e)
            // The fallback is a default-constructed AdPlacementSettings.
            AdPlacementSettings()
        }
    }
}
