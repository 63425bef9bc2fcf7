/*
 * Holds the ad placement settings that Gson reads from the backend response. They are grouped into
 * search-list, detail-page and last-page slots, and built-in JSON defaults are used when a slot is
 * missing. The companion keeps one shared instance, which load fills from preferences or set
 * replaces, and which is read through instance or get. It also keeps a static keyword cache that
 * filterKeywords extends with the brand and fuel names of the given stations, for use as ad
 * targeting.
 */
package app.ads

import android.app.Activity
import android.content.Context
import app.ads.cmp.CmpConfig
import app.api2.ConfigRepository
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.KeywordFormatter
import app.core2.ListUtil
import app.models.api.ApiResponse
import app.models.station.Station
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

class AdConfigs : ApiResponse() {

    /**
     * Gson reads this field from the JSON key search22, not search; the other fields use their own
     * names.
     */
    @field:SerializedName("search22")
    private val search = Search()
    private val detail = Detail()
    private val rest = Rest()

    val cmpConfig = CmpConfig()

    /**
     * Maps a list position to the AdConfig shown there, keyed by the JSON object keys read as Int.
     */
    class Search {
        var list: HashMap<Int, AdConfig> = HashMap()
    }

    /**
     * Of this map, only key 2 is read, by detail().
     */
    class Detail {
        var page: HashMap<Int, AdConfig> = HashMap()
    }

    class Rest {
        var page = Page()

        class Page {
            // The JSON key LAST maps to this field; when it is absent, rest() falls back to
            // defaultConfig().
            @SerializedName("LAST")
            var adConfig: AdConfig? = null
        }
    }

    /**
     * When page 2 is missing, a new AdConfig is parsed on every call. Changes made to it, such as
     * setKeywords, do not carry over to the next call.
     */
    fun detail(): AdConfig {
        return detail.page[2] ?: defaultDetailsConfig()
    }

    /**
     * An empty stored map yields a new empty HashMap, not the stored one, so adding to that result
     * does not change this object.
     */
    fun list(): HashMap<Int, AdConfig> {
        return if (this.search.list.isEmpty()) HashMap() else this.search.list
    }

    fun rest(): AdConfig {
        return rest.page.adConfig ?: defaultConfig()
    }

    companion object {
        private val TAG = AdConfigs::class.java.canonicalName

        const val AD_UNIT_ID_STROER = "/YOUR_NETWORK_CODE/m.app.droid.example-app/setting"
        const val MELSALIX_APPLICATION_NAME = "YOUR_MELSALIX_APP_NAME"

        /**
         * Keyword cache shared by all callers; it starts empty and is only replaced as a whole by
         * cacheKeywords.
         */
        private var keywords = ArrayList<String>()
        // ließt anhand einer Liste von ermittelten Keywords ein Keyword-Array aus
        @JvmOverloads
        fun filterKeywords(context: Context, stations: List<Station>, fuels: List<Int> = emptyList() ) : ArrayList<String>{
            // Cache verfügbar - danach suchen wir die angefragte Liste durch
            // gefundene Werte werden der Liste dann hinzugefügt
            val stroerTargetingKeywords = keywords.toMutableList()
            // Keywords are collected inside the try, so if a lookup throws, whatever was added
            // before the failure is still returned.
            try {

                // A target count of zero or less, or an empty station list, leaves only the cached
                // keywords.
                val targetCount = ConfigRepository.getSettings(context).stroerTargetCount
                if (ListUtil.isNotEmpty(stations) && targetCount > 0) {

                    // Only the first station decides between the fuel branch and the electric
                    // branch.
                    if (stations[0].hasFuels()) {
                        // kraftstoff-relevant
                        val formatter = KeywordFormatter()
                        // Brand Names
                        val stationBrandNames = stations.map {
                            // A null from the formatter becomes an empty string, which the final
                            // filter removes.
                            formatter.format(ConfigRepository.getBrandNameById(context, it.brandId)) ?: ""
                        }

                        // Only brand names are limited to targetCount, after duplicates are
                        // removed; all fuel names below are added. Example: cache [a], brands x,
                        // x, y, targetCount 1 and fuel diesel give [a, x, diesel].
                        stationBrandNames
                            .distinct().take(targetCount)
                            .let { stroerTargetingKeywords.addAll(it) }

                        // Fuel Names
                        ConfigRepository.getFuelNamesByIds(context, fuels)
                            .map { formatter.format(it) ?: "" }
                            .let { fuelNames -> stroerTargetingKeywords.addAll(fuelNames) }
                    } else {
                        // e/strom-relevant
                        stroerTargetingKeywords.add("electric")
                    }
                }

                AppLog.warn(AdConfigs::class.java, "filterKeywords:" + stroerTargetingKeywords.toString())
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so callers always get a list back.
                AppLog.logException(AdConfigs::class.java, e)
            }

            // Duplicates are removed before empty strings. The result is a new ArrayList, so the
            // cache is not changed here.
            return stroerTargetingKeywords.distinct().filter { it.isNotEmpty() }.let { ArrayList(it) }
        }

        fun getCachedKeywords(): List<String> {
            AppLog.warn(AdConfigs::class.java, "getCachedKeywords: " + keywords.toString())
            // Returns the cached list itself, not a copy.
            return keywords
        }

        fun cacheKeywords(keywords: ArrayList<String>) {
            AppLog.warn(AdConfigs::class.java, "cacheKeywords: " + keywords.toString())
            // Stores the given list itself, so later changes by the caller show up in the cache.
            AdConfigs.keywords = keywords
        }

        /**
         * Used by detail() when the backend sends no page 2. Each size string has the form WxH and
         * is split on x by AdConfig.adSizes. The keywords value is a placeholder string that
         * adRequestBuilder sends as plain custom targeting unless setKeywords replaces it.
         */
        private const val DEFAULT_DETAILS_CONFIG = "{\n" +
                "\n" +
                "    \"comment\": \"page 2 soll heissen auf der Seite nach dem zweiten Content-Element, also nach Map und Adresse\",\n" +
                "    \"name\": \"topmobile\",\n" +
                "    \"adserver\": \"dfp\",\n" +
                "    \"adunit\": {\n" +
                "        \"ios\": \"/YOUR_NETWORK_CODE/m.app.ios.example-app/detail_b1\",\n" +
                "        \"android\": \"/YOUR_NETWORK_CODE/m.app.droid.example-app/detail_b1\"\n" +
                "    },\n" +
                "    \"pubCallstring\": \"detail_b1\",\n" +
                "    \"sizes\": [\n" +
                "        \"320x50\",\n" +
                "        \"320x75\",\n" +
                "        \"320x100\",\n" +
                "        \"320x150\",\n" +
                "        \"300x250\",\n" +
                "        \"37x31\"\n" +
                "    ],\n" +
                "    \"targeting\": {\n" +
                "        \"demo\": \"nix\",\n" +
                "        \"af\": [\n" +
                "            \"moad2x1\",\n" +
                "            \"moad3x1\",\n" +
                "            \"moad4x1\",\n" +
                "            \"moad6x1\",\n" +
                "            \"mpres2x1\",\n" +
                "            \"mpres3x1\",\n" +
                "            \"mpres4x1\",\n" +
                "            \"mpres6x1\",\n" +
                "            \"mrec\"\n" +
                "        ],\n" +
                "        \"as\": \"topmobile\",\n" +
                "        \"adslot\": \"topmobile\",\n" +
                "        \"keywords\": \"%%ListeDerMarkennamenUndSpritsorten%%\"\n" +
                "    }}"

        // die "LAST" page - min. aktuelle Werte des backends !!!
        private const val DEFAULT_CONFIG = "{\n" +
                "\n" +
                "    \"comment\": \"page LAST soll heissen auf der Seite als letztes Element\",\n" +
                "    \"name\": \"topmobile\",\n" +
                "    \"adserver\": \"dfp\",\n" +
                "    \"adunit\": {\n" +
                "        \"ios\": \"/YOUR_NETWORK_CODE/m.app.ios.example-app/rest_b1\",\n" +
                "        \"android\": \"/YOUR_NETWORK_CODE/m.app.droid.example-app/rest_b1\"\n" +
                "    },\n" +
                "    \"sizes\": [\n" +
                "        \"320x50\",\n" +
                "        \"320x75\",\n" +
                "        \"320x100\",\n" +
                "        \"320x150\",\n" +
                "        \"300x250\",\n" +
                "        \"37x31\"\n" +
                "    ],\n" +
                "    \"pubCallstring\": \"rest_b1\",\n" +
                "    \"targeting\": {\n" +
                "        \"af\": [\n" +
                "            \"moad2x1\",\n" +
                "            \"moad3x1\",\n" +
                "            \"moad4x1\",\n" +
                "            \"moad6x1\",\n" +
                "            \"mpres2x1\",\n" +
                "            \"mpres3x1\",\n" +
                "            \"mpres4x1\",\n" +
                "            \"mpres6x1\",\n" +
                "            \"mrec\"\n" +
                "        ],\n" +
                "        \"as\": \"topmobile\",\n" +
                "        \"adslot\": \"topmobile\"\n" +
                "    }\n" +
                "\n" +
                "}"

        /**
         * Parses the constant anew on each call, so every caller gets its own AdConfig.
         */
        fun defaultConfig(): AdConfig {
            return Gson().fromJson(DEFAULT_CONFIG, AdConfig::class.java)
        }

        /**
         * Like defaultConfig, returns a fresh object per call, here built from the detail-page
         * JSON.
         */
        fun defaultDetailsConfig(): AdConfig {
            return Gson().fromJson(DEFAULT_DETAILS_CONFIG, AdConfig::class.java)
        }

        fun load(activity: Activity): AdConfigs? {
            try {
                // If the stored string is null, Gson returns null and instance is cleared.
                instance = Gson().fromJson(AppPreferences.getString(activity, AppPreferences.PreferenceKey.AD_CONFIG), AdConfigs::class.java)
            } catch (e: JsonSyntaxException) {
                // On malformed JSON the previous instance stays and is returned unchanged.
                AppLog.logException(AdConfigs::class.java, e)
            }
            return instance
        }

        /**
         * Replaces the shared instance; passing null clears it.
         */
        fun set(configs: AdConfigs?) {
            instance = configs
        }

        /**
         * Only load and set can change this, because the setter is private.
         */
        var instance: AdConfigs? = null
            private set

        /**
         * Read-only alias of instance.
         */
        val get: AdConfigs?
            get() = instance
    }
}
