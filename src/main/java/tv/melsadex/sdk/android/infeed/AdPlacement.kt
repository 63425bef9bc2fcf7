/*
 * Binds ad loading to one placement id. Construction starts a remote config load, and each loadAd
 * call sets up crash reporting from the request's settings before handing the request to the
 * PlacementCore.
 */
package tv.melsadex.sdk.android.infeed

import android.content.Context
import tv.melsadex.sdk.android.infeed.core.PlacementCore
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

/**
 * AdPlacement is the entry point to load an ad
 */
class AdPlacement(
    private val context: Context,
    private val placementId: Int,
    adListener: AdPlacementListener
) {
    /**
     * Receives the application context rather than the caller's context.
     */
    private val placementCore: PlacementCore =
        PlacementCore(context.applicationContext, placementId, adListener)

    init {
        // It launches a remote config request
        ConfigManager.getInstance().loadRemoteConfig(context, "https://cdn.example/media/sdk/1.0.3/remote_config_v4.json")
    }

    fun loadAd(adRequest: AdRequest) {
        MelsadexCrashReporter.initialize(context, placementId, adRequest.adSettings.crashReporterEnabled)
        placementCore.requestAd(adRequest)
    }
}
