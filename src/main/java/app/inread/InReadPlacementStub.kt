/*
 * Answers every ad request with an asynchronous failure on the main looper whose message carries
 * the placement ID, and returns a request ID that nothing else uses.
 */
package app.inread

import android.os.Handler
import android.os.Looper
import inread.VideoPlaybackListener
import java.util.UUID
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.utils.logger.MelsadexLog

/**
 * Placement that serves no ads: every request is answered with a failure on the main thread.
 */
class InReadPlacementStub(
    private val placementId: String?
) : InReadAdPlacement {
    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>
    ): UUID {
        return requestAd(adRequestSettings, inReadBaseListener, null)
    }

    /**
     * Carries the listener and message to the main looper.
     */
    class FailReceiveRunnable(
        private val listener: InReadAdBaseListener<*>,
        private val message: String
    ) : Runnable {
        override fun run() {
            listener.onFailToReceiveAd(message)
        }
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener?
    ): UUID {
        val requestId = UUID.randomUUID()
        // For example, placementId "abc" gives "inReadPlacement-abc", and a null placementId gives
        // "inReadPlacement-disabled".
        val message = "inReadPlacement-" + (placementId ?: "disabled")
        MelsadexLog.d("AdPlacement", message)

        // Because the failure is posted instead of called directly, the listener is notified only
        // after requestAd has returned, even when the caller is on the main thread.
        Handler(
            Looper.getMainLooper()
        ).post(FailReceiveRunnable(inReadBaseListener, message))

        return requestId
    }
}
