/*
 * Starts three background coroutines as soon as a subclass is constructed: an asset update,
 * advertising-id setup and creation of the AdLoader. Subclasses call awaitReadyForAdRequests
 * before requesting ads, which waits for the last two and returns the loader.
 */
package ad.loader

import advertising.AdvertisingIdsHelper
import android.content.Context
import app.util.CoroutineScopes
import assets.AssetUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

abstract class AdPlacement(
    protected val context: Context,
    protected val placementSettings: AdPlacementSettings,
    protected val bridges: Bridges,
    protected val logger: SumoLogger?
) {

    private val advertisingIdsJob: Job
    private val adLoaderJob: Job
    /**
     * Only adLoaderJob sets this. It stays null if createAdLoader returns null or the job fails.
     */
    private var adLoader: AdLoader? = null

    init {
        // This job is not kept, so nothing waits for the asset update.
        CoroutineScope(CoroutineScopes.defaultDispatcher).launch {
            AssetUpdater.maybeUpdateAssets(context, logger)
        }

        MelsadexLog.d("AdPlacement", "Init advertising ids and adLoader...")
        advertisingIdsJob = CoroutineScope(CoroutineScopes.ioDispatcher).launch {
            AdvertisingIdsHelper.run(context)
            MelsadexLog.d("AdPlacement", "Init - Advertising ids OK")
        }

        adLoaderJob = CoroutineScope(CoroutineScopes.ioDispatcher).launch {
            adLoader =
                AdLoader.createAdLoader(context, placementSettings, bridges, logger)
            logger?.k(adLoader?.assetVersion)
            bridges.loggerBridge
                .performance(SumoLogger.Companion.b_2.AdLoaderReady.a())
            MelsadexLog.d("AdPlacement", "Init - AdLoader OK")
        }
    }

    protected suspend fun awaitReadyForAdRequests(): AdLoader {
        joinAll(advertisingIdsJob, adLoaderJob)
        // The value is read only after joinAll, so the job's assignment has finished. A null
        // loader reaches the caller as a RuntimeException.
        return adLoader ?: throw RuntimeException("Failed to instantiate adLoader")
    }
}
