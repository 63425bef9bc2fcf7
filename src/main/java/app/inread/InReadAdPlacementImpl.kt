/*
 * Loads one in-read ad per request without blocking the caller: a fresh UUID is returned at once,
 * while a coroutine on the main context waits for the placement's loader, requests the ad,
 * hydrates tracking pixels and builds an InReadAd. The listener's type decides how the result is
 * delivered: view listeners receive an InReadAdView bound to the ad, while model listeners receive
 * the InReadAd itself. The tracker view, tracking state and logging bridges are created per
 * request and shared between the loading steps and the created ad. Loader errors and thrown
 * exceptions both reach the listener through onFailToReceiveAd on the main dispatcher.
 */
package app.inread

import android.content.Context
import ad.loader.AdPlacement
import app.util.CoroutineScopes
import app.util.Utils
import inread.InReadAd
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
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.InReadAdListener
import tv.melsadex.sdk.InReadAdModelListener
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.InReadAdViewListener
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.LoggerBridge
import tv.melsadex.sdk.loader.AdLoaderResult
import tv.melsadex.sdk.renderer.InReadAdView
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

class InReadAdPlacementImpl(
    private val adFormat: Int,
    logger: SumoLogger?,
    context: Context,
    placementSettings: AdPlacementSettings,
    bridges: Bridges,
) : AdPlacement(
    context,
    placementSettings,
    bridges,
    logger
), InReadAdPlacement {

    enum class AdDisplayType {
        VIEW,
        MODEL
    }

    companion object {
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>
    ): UUID {
        // Same as the three-argument overload with no playback listener.
        return requestAd(adRequestSettings, inReadBaseListener, null)
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadAdBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener?
    ): UUID {
        // Returned before loading finishes and also handed to InReadAd.createAd, so the caller can
        // match this ID to the ad that is later delivered.
        val inReadUUID = UUID.randomUUID()

        val adOpportunityTrackerView = AdOpportunityTrackerView(context)
        val adTrackingState = AdTrackingState(logger)
        val adLoggingBridge = AdLoggingBridge(logger, adTrackingState)
        val loggerBridge = LoggerBridge(logger, adTrackingState)
        // The listener gets the tracker view before any ad request starts, on the main thread.
        Utils.runOnMainThread { inReadAdBaseListener.adOpportunityTrackerView(adOpportunityTrackerView) }

        CoroutineScope(CoroutineScopes.mainContext()).launch() {
            try {
                MelsadexLog.d("InReadAdPlacement", "Waiting placement to be ready for ad request")
                // Suspends until the placement is ready; anything thrown here or in the later
                // steps is handled by the catch below.
                val adLoader = awaitReadyForAdRequests()
                MelsadexLog.d("InReadAdPlacement", "Request InRead Ad")

                val result = adLoader.requestInReadAd(
                    adFormat,
                    placementSettings,
                    adRequestSettings
                )
                // Runs before the result type is checked, so pixels are hydrated for error and
                // success results alike.
                adOpportunityTrackerView.hydratePixels(result.adSlotVisible)
                // AdResponse is tracked for every result, including AdLoaderError.
                adTrackingState.track(SumoLogger.Companion.b_2.AdResponse.a())

                when (result) {

                    is AdLoaderResult.AdLoaderError -> withContext(Dispatchers.Main) {
                        inReadAdBaseListener.onFailToReceiveAd(result.error)
                    }

                    is AdLoaderResult.AdLoaderSuccess -> {
                        val ad = result.ad

                        val inReadAd = InReadAd.createAd(
                            context,
                            adLoggingBridge,
                            adFormat,
                            ad,
                            placementSettings,
                            adLoader.assetVersion,
                            inReadUUID,
                            bridges.copy(context, loggerBridge),
                            inReadAdBaseListener,
                            videoPlaybackListener
                        )
                        withContext(Dispatchers.Main) {

                            // For example, an InReadAdViewListener gives VIEW and an
                            // InReadAdModelListener gives MODEL; a listener of neither kind also
                            // gives MODEL, and the safe cast below then yields null, so no
                            // onAdReceived fires.
                            val adDisplayType: AdDisplayType =
                                if (inReadAdBaseListener is InReadAdListener || inReadAdBaseListener is InReadAdViewListener) AdDisplayType.VIEW else AdDisplayType.MODEL

                            when (adDisplayType) {
                                AdDisplayType.VIEW -> {
                                    val inReadAdView = InReadAdView(context)
                                    inReadAdView.bind(inReadAd)
                                    // Both branches register the tracker view as a friendly view
                                    // of the ad.
                                    inReadAd.addFriendlyView(adOpportunityTrackerView)

                                    // AdReady is tracked before the listener callback runs.
                                    adTrackingState.track(SumoLogger.Companion.b_2.AdReady.a())

                                    (inReadAdBaseListener as? InReadAdListener)?.onAdReceived(
                                        inReadAdView,
                                        inReadAd.adRatio
                                    )
                                    (inReadAdBaseListener as? InReadAdViewListener)?.onAdReceived(
                                        inReadAdView,
                                        inReadAd.adRatio
                                    )
                                }

                                AdDisplayType.MODEL -> {
                                    inReadAd.addFriendlyView(adOpportunityTrackerView)
                                    adTrackingState.track(SumoLogger.Companion.b_2.AdReady.a())
                                    (inReadAdBaseListener as? InReadAdModelListener)?.onAdReceived(
                                        inReadAd,
                                        inReadAd.adRatio
                                    )
                                }
                            }
                        }
                    }

                    // Any other result leaves the listener uncalled.
                    else -> Unit
                }
            } catch (e: Exception) {
                // The listener sees only a fixed error string, while the exception itself goes to
                // the two logs.
                MelsadexLog.w("InReadAdPlacement", "No ad problem", e)
                logger?.e("InReadAdAvailableError", "InRead ad loading error", e)
                withContext(Dispatchers.Main) {
                    inReadAdBaseListener.onFailToReceiveAd("inReadPlacement-internal-error")
                }
            }
        }

        return inReadUUID
    }
}
