package app.ads

import android.text.TextUtils
import app.core2.AppLog
import app.core2.ListUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.gson.Gson
import com.melsalix.adIntegration.exceptions.DfpLoadAdError
import com.melsalix.adIntegration.exceptions.MelsalixException

/**
 * Datenmodel für ein Adserver-Konfigurationsobjekt
 *
 */

class AdConfig {
    var onteadsmethod : List<String> ?= null
    var adserver : String ?= null
    var name : String ?= null
    var comment : String ?= null
    var pubCallstring : String ?= null
    var fallback : AdConfig ?= null
    var targeting : HashMap<String, Any> = HashMap<String, Any>()
    private var adunit : Adunit ?= null
    private var placementid : Adunit ?= null
    private val sizes = ArrayList<String>()
    private var adSizes: Array<AdSize>?= null  // cache, um nicht immer neu zu konvertieren

    /**
     * Adunit-Beschreibung, je nach Plattform befüllt (wir sind hier nur im "android"-Platz als aktueller Plattform)
     */
    class Adunit {
        var android : String? = null
        var ios : String? = null
    }

    /**
     * baut ein Request-Objekt für das GoogleAdManager-Framework aus der Konfiguration heraus - für eine einfache
     * Verwendung direkt dort, wo man den Request launchen will. Bei Bedarf kann man dies dann noch verfeinern
     * @return den AdRequest-Builder
     */
    fun adRequestBuilder(contentUrl: String): AdManagerAdRequest.Builder {
        val builder = AdManagerAdRequest.Builder()

        for (entry in targeting.entries) {
            val item = entry.value
            when  {
                (item is String) -> {
                    builder.addCustomTargeting(entry.key, item)
                }
                (item is List<*>) -> {
                    // A list under "keywords" is added as keywords and also as custom targeting
                    // under the same key.
                    if (entry.key == "keywords")
                        // addKeyword ist wichtig: macht genau das, was wir wollen: mehrere Strings
                            // der Liste hinzufügen, die dann mit jeweils dem gleichen Key verwendet werden
                        for (keyword in item)
                            builder.addKeyword(keyword as String)
                    // The cast is unchecked: a list holding non-String elements gets past this
                    // line and fails only when an element is read.
                    @Suppress("UNCHECKED_CAST")
                    builder.addCustomTargeting(entry.key, item as List<String>)
                }
                else -> {
                    // Values that are neither String nor List are logged and left out of the
                    // request; the loop carries on with the rest.
                    AppLog.logException(this.toString() + ".adRequestBuilder",
                            Exception("could not cast ${entry.key}, value: ${Gson().toJson(entry.value)}, item: ${entry.value}"))
                }
            }
        }
        // An empty content URL is never set on the builder.
        if (!TextUtils.isEmpty(contentUrl))
            builder.setContentUrl(contentUrl)
        return builder
    }

    /**
     * Returns the cached sizes unless the cache is empty while sizes has entries; then it converts
     * again. Every "WxH" entry must hold two integers split by "x", or the conversion throws.
     */
    fun adSizes() : Array<AdSize>{
        this.adSizes?.let {
            // vorbereitetes Ergebnis - wenn dort schon Einträge vorhanden sind, verwenden wir das
            if (adSizes!!.isNotEmpty() || ( ListUtil.isNotEmpty(sizes) ).not() )
                return it
        }

        // Each entry "320x50" becomes AdSize(320, 50); an empty sizes list yields an empty array.
        val size = sizes.map {
            val values = it.split("x").toTypedArray()
            AdSize(values[0].toInt(), values[1].toInt())
        }.toTypedArray()
        this.adSizes = size
        return this.adSizes!!
    }

    /**
     * Without test ads a missing adunit yields "", while a present adunit with a null android
     * value throws on the non-null assertion.
     */
    fun adUnitId() : String {
        return if( TEST_ADS )
            admobTestId()
        else {
            val adunit = this.adunit
            (if (adunit != null) adunit.android else "")!!
        }
    }

    /**
     * Throws when placementid or its android value is null and test ads are off.
     */
    fun placementId() : String {
        return if( TEST_ADS )
            melsadexTestId()
        else placementid?.android!!
    }

    /**
     * setzt die keywords auf das korrekte Format im targeting
     */
    fun setKeywords(keywords: Any) {
        // Replaces any earlier "keywords" value; the request builder only expands it into keywords
        // when the value is a List.
        targeting["keywords"] = keywords
    }

    private fun admobTestId(): String {
        return "ca-app-pub-3940256099942544/6300978111"
    }

    private fun melsadexTestId(): String {
        return "84242"
    }

    companion object {
        private const val TEST_ADS = false

        private fun getErrorDescription(errorCode: Int): String {
            return when (errorCode) {
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> "There was an internal error. Error code: $errorCode"
                AdRequest.ERROR_CODE_INVALID_REQUEST -> "Invalid Ad request. Error code: $errorCode"
                AdRequest.ERROR_CODE_NETWORK_ERROR -> "A network error occurred. Error code: $errorCode"
                AdRequest.ERROR_CODE_NO_FILL ->
                    // Successful load, but no ad returned.
                    "Ad request successful, but no ad returned due to lack of ad inventory. Error code: $errorCode"
                else -> "Unknown error. Error code: $errorCode"
            }
        }

        /**
         * Only a DfpLoadAdError carries a message; for other errors or null the message is empty.
         * The whole config is serialised into the log.
         */
        fun logAdFailedToLoad(tag: String, e: MelsalixException?, config: AdConfig?) {
            val message = if (e is DfpLoadAdError) e.adError.message else ""
            AppLog.error(tag, "Konnte Ad nicht laden -> $message\n Verwendete Ad config: " + Gson().toJson(config))
        }
    }
}
