/*
 * Supplies consent-management settings from the shared AdConfigs instance, and downloads the ad
 * configs through ApiClient when none are cached. getCurrent answers at once with a cached value,
 * or returns null and reports the download's result or failure later through Callback. getInstance
 * never downloads and falls back to a default-built object. Each property getter picks one of two
 * Gson-mapped CmpConfigMap sets and reads its android value.
 */
package app.ads.cmp

import android.content.Context

import app.ads.AdConfigs

import app.api2.ApiClient
import app.api2.DownloadCallback

import app.core2.AppLog

import com.google.gson.annotations.SerializedName

/**
 * Consent management settings (Sourcepoint), chosen from the PUR or pre-PUR variant.
 */
class CmpConfig {

    companion object {

        /**
         * A cached config is both passed to onSuccess and returned, while an uncached one gives
         * null now and arrives only through the callback.
         */
        fun getCurrent(context: Context, callback:Callback? = null): CmpConfig? {
            val config = AdConfigs.instance?.cmpConfig
            if (config != null) {
                callback?.onSuccess(config)
                return config
            }
            ApiClient(object : DownloadCallback<AdConfigs> {
                override fun onDownloaded(result: AdConfigs) {
                    callback?.onSuccess(result.cmpConfig)
                }

                override fun onFailed(e: Exception, code: Int) {
                    callback?.onError(e, code)
                }
            }, context).getAdConfigs()
            return null
        }

        fun getInstance(): CmpConfig {
            return AdConfigs.instance?.cmpConfig ?: CmpConfig()
        }
    }

    interface Callback {
        fun onSuccess(config: CmpConfig)
        fun onError(e: Exception, code: Int) {
            AppLog.logException(this, e)
        }
    }

    /**
     * Fixed to true, so every getter reads the PUR map.
     */
    private val usePur              = true
    val sourcepointAccountId: Int   = 375
    @SerializedName("prePUR") internal var prePur  = CmpConfigMap()
    @SerializedName("PUR")    internal var pur     = CmpConfigMap()

    val propertyName                    get() = (if (usePur) pur else prePur).propertyName.android ?: ""
    val propertyId: Int                 get() = (if (usePur) pur else prePur).propertyId.android
    val consentLayer: Int               get() = (if (usePur) pur else prePur).consentLayer.android
    val privacyManagerCl: String        get() = (if (usePur) pur else prePur).privacyManagerCl.android ?: ""
    val privacyManagerDse: String       get() = (if (usePur) pur else prePur).privacyManagerDse.android ?: ""
    val privacyManagerFooter: String    get() = (if (usePur) pur else prePur).privacyManagerFooter.android ?: ""
}
