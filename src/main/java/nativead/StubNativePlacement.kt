/*
 * Implements NativeAdPlacement without loading anything. Each request logs a message, returns a
 * fresh UUID and posts a failure callback to the main looper. The message comes from placementId,
 * for example "nativePlacement-42", or "nativePlacement-disabled" when the id is null.
 */
package nativead

import android.os.Handler
import android.os.Looper
import inread.VideoPlaybackListener
import java.util.UUID
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.NativeAdListener
import tv.melsadex.sdk.NativeAdPlacement
import tv.melsadex.sdk.utils.logger.MelsadexLog

class StubNativePlacement(
    private val placementId: String?
) : NativeAdPlacement {

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener
    ): UUID {
        return requestAd(adRequestSettings, nativeAdListener, null)
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener,
        videoPlaybackListener: VideoPlaybackListener?
    ): UUID {
        val uid = UUID.randomUUID()
        val errorMessage = "nativePlacement-${placementId ?: "disabled"}"
        MelsadexLog.d("AdPlacement", errorMessage)
        // Posting rather than calling directly means the failure arrives only after requestAd has
        // returned, even when called on the main thread.
        Handler(Looper.getMainLooper()).post(FailureNotifier(nativeAdListener, errorMessage))
        return uid
    }

    /**
     * Holds the listener and message so the failure can be delivered later from the main looper.
     */
    private class FailureNotifier(
        private val nativeAdListener: NativeAdListener,
        private val message: String
    ) : Runnable {
        override fun run() {
            nativeAdListener.onFailToReceiveAd(message)
        }
    }

}
