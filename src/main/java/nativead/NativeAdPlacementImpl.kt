/*
 * Requests native ads asynchronously and reports each outcome to a NativeAdListener. Each call
 * builds its own UUID, tracker view, tracking state and logging bridges. It gives the tracker view
 * to the listener on the main thread, then returns the UUID at once. A coroutine waits for the
 * placement's loader, requests the ad and fills the tracker pixels. It then sends the listener
 * either a failure or a built NativeAd. Any exception in that coroutine is logged and reported as
 * a fixed failure string.
 */
package nativead

import ad.loader.AdPlacement
import android.content.Context
import app.util.CoroutineScopes
import app.util.Utils
import inread.VideoPlaybackListener
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.AdLoggingBridge
import tracking.AdTrackingState
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.NativeAd
import tv.melsadex.sdk.NativeAdListener
import tv.melsadex.sdk.NativeAdPlacement
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.LoggerBridge
import tv.melsadex.sdk.loader.AdLoaderResult
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

class NativeAdPlacementImpl(
    private val placementId: Int,
    logger: SumoLogger?,
    context: Context,
    settings: AdPlacementSettings,
    bridges: Bridges
) : AdPlacement(context, settings, bridges, logger), NativeAdPlacement {

    companion object {
        private const val TAG = "NativeAdPlacement"
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener
    ): UUID {
        // Delegates to the three-argument overload with no video playback listener.
        return requestAd(adRequestSettings, nativeAdListener, null)
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener,
        videoPlaybackListener: VideoPlaybackListener?
    ): UUID {
        // The same uid is returned to the caller and passed into the built NativeAd.
        val uid = UUID.randomUUID()
        val trackerView = AdOpportunityTrackerView(context)
        val adTrackingState = AdTrackingState(logger)
        // Both bridges wrap the same adTrackingState, so events tracked through the ad's bridges
        // and through this method land in one state.
        val loggingBridge = AdLoggingBridge(logger, adTrackingState)
        val loggerBridge = LoggerBridge(logger, adTrackingState)

        // hand the ad tracker view to the listener right away, before the ad is requested
        Utils.runOnMainThread {
            nativeAdListener.adOpportunityTrackerView(trackerView)
        }

        // A new scope is made for each call, so the work below runs after requestAd has already
        // returned uid.
        CoroutineScope(CoroutineScopes.main.context()).launch {
            try {
                MelsadexLog.d(TAG, "Waiting placement to be ready for ad request")

                // Suspends until the placement is ready and yields the loader used both for the
                // request and for assetVersion.
                val adLoader = awaitReadyForAdRequests()

                MelsadexLog.d(TAG, "Request Native Ad")

                val placementSettings =
                    getPlacementSettings()

                val result =
                    adLoader.requestNativeAd(placementId, placementSettings, adRequestSettings)

                // Pixels are filled before the result is branched on, so this runs for errors as
                // well as successes.
                trackerView.hydratePixels(result.getAdSlotVisible())
                adTrackingState.track(SumoLogger.Companion.b_2.AdResponse.a())

                // Result types other than error and success produce no listener callback.
                when (result) {
                    is AdLoaderResult.AdLoaderError -> {
                        withContext(Dispatchers.Main) {
                            nativeAdListener.onFailToReceiveAd(result.getError())
                        }
                    }
                    is AdLoaderResult.AdLoaderSuccess -> {

                        val ad =
                            NativeAd.a(
                                context,
                                loggingBridge,
                                placementId,
                                result.getAd(),
                                placementSettings,
                                adLoader.assetVersion,
                                uid,
                                bridges.copy(
                                    context,
                                    loggerBridge
                                ),
                                nativeAdListener,
                                videoPlaybackListener
                            )

                        // Registers the tracker view with the ad as a friendly view.
                        ad.addFriendlyView(trackerView)

                        // AdReady is tracked on the main thread right before the listener gets the
                        // ad.
                        withContext(Dispatchers.Main) {
                            adTrackingState.track(SumoLogger.Companion.b_2.AdReady.a())
                            nativeAdListener.onAdReceived(ad)
                        }
                    }
                    else -> {
                    }//no-op
                }

            } catch (e: Exception) {
                // Reached for exceptions from waiting, requesting or building the ad; the listener
                // gets a fixed message instead of the exception.
                MelsadexLog.e(TAG, "No ad problem", e)
                logger?.e("NativeAdAvailableError", "Native ad loading error", e)

                withContext(Dispatchers.Main) {
                    nativeAdListener.onFailToReceiveAd("nativePlacement-internal-error")
                }
            }
        }
        return uid
    }
}
