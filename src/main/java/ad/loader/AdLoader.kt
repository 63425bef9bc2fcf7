/*
 * Runs ad requests through a JavaScript engine that has already loaded an ad-loader asset script.
 * The companion's createAdLoader reads the asset, builds the engine, installs the bridges and
 * evaluates the script before any instance exists, so both request methods can call AdLoaderModule
 * at once. Each request turns both settings objects into JSON with one shared Moshi instance,
 * URL-encodes them, passes them as string arguments to the script call, and hands the JSON reply
 * to AdLoaderResult.b.
 */
package ad.loader

import android.content.Context
import app.assets.GetAsset
import app.util.urlEncode
import app.webjs.JsEngine
import app.webjs.JsEngineFactory
import app.webjs.JsQuery
import app.webjs.JsScript
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.loader.AdLoaderResult
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter

class AdLoader(
    private val jSEngine: JsEngine,
    val assetVersion: String
) {
    suspend fun requestInReadAd(
        slotId: Int,
        placementSettings: AdPlacementSettings,
        adRequestSettings: AdRequestSettings
    ): AdLoaderResult {
        // The first part holds the placement settings and the second the request settings, each as
        // URL-encoded JSON placed inside the single-quoted literals of the query.
        val encodedArgs = AdLoader.formatArg(placementSettings) to AdLoader.formatArg(adRequestSettings)
        val jsonAdLoaderResult =
            jSEngine.evaluateAwait(JsQuery("AdLoaderModule.requestInReadAd(${slotId}, '${encodedArgs.first}', '${encodedArgs.second}')"))
        // If the evaluation yields null, this throws NullPointerException instead of returning a
        // result.
        return AdLoaderResult.b(jsonAdLoaderResult!!)
    }

    suspend fun requestNativeAd(
        slotId: Int,
        placementSettings: AdPlacementSettings,
        adRequestSettings: AdRequestSettings
    ): AdLoaderResult {
        val encodedArgs = AdLoader.formatArg(placementSettings) to AdLoader.formatArg(adRequestSettings)
        val jsonAdLoaderResult =
            jSEngine.evaluateAwait(JsQuery("AdLoaderModule.requestNativeAd(${slotId}, '${encodedArgs.first}', '${encodedArgs.second}')"))
        return AdLoaderResult.b(jsonAdLoaderResult!!)
    }

    companion object {

        suspend fun createAdLoader(
            applicationContext: Context,
            placementSettings: AdPlacementSettings,
            bridges: Bridges,
            logger: SumoLogger?
        ): AdLoader? {
            val assetRead =
                GetAsset.getAdLoaderWithVersion(applicationContext) ?: return null
            bridges.loggerBridge
                .performance(SumoLogger.Companion.b_2.LibJSLoaded.a())
            MelsadexLog.d("AdPlacement", "Init - AdLoader asset recovered")
            val jsEngine = JsEngineFactory.createEngine(
                applicationContext,
                placementSettings.debugModeEnabled,
                logger
            )
            // The interfaces are installed before the script is evaluated, so they already exist
            // while it runs.
            bridges.setupInterface(jsEngine)
            jsEngine.evaluateAwait(JsScript(assetRead.script))
            return AdLoader(jsEngine, assetRead.version)
        }

        private fun formatArg(arg: Any) = this.toJsonString(arg).urlEncode()

        /**
         * Built on first use and shared by every request, with TCFVersionAdapter registered.
         */
        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .add(TCFVersionAdapter)
                .build()
        }

        private inline fun <reified T> toJsonString(objectToParse: T): String =
            moshi.adapter(T::class.java).toJson(objectToParse)
    }
}
