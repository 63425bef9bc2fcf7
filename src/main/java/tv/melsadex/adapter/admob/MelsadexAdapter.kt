/*
 * Bridges an AdMob mediation banner request to a Melsadex in-read placement and relays the
 * placement's events back to AdMob. loadBannerAd stores the AdMob load callback, reads the
 * placement id from the server parameters, tags the settings with mediation context and requests
 * an ad with this object as the listener. When an ad arrives, its view is handed to AdMob, and the
 * banner callback AdMob returns then receives impression, click, open and close events. Ratio and
 * tracker-view updates go to an optional publisher listener looked up by key.
 */
package tv.melsadex.adapter.admob

import ads.AdErrorMapper
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.InReadAdViewListener
import tv.melsadex.sdk.MelsadexMediationSettings
import tv.melsadex.sdk.MelsadexSDK
import tv.melsadex.sdk.mediation.MelsadexAdapterListener
import tv.melsadex.sdk.renderer.InReadAdView

/**
 * Melsadex Adapter implementation for AdMob android integration.
 */
class MelsadexAdapter : MelsadexContextAdapter(), InReadAdViewListener {

    private var publisherListener: MelsadexAdapterListener? = null
    private var inReadAdView: InReadAdView? = null
    /**
     * Kept from loadBannerAd so that the later success or failure can be reported.
     */
    private var mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>? = null
    /**
     * Null until onAdReceived, so impression, click and open/close events arriving before then are
     * dropped.
     */
    private var bannerAdListener: MediationBannerAdCallback? = null

    override fun loadBannerAd(
        mediationConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        this.mediationAdLoadCallback = callback

        // Any failure here, whether a missing parameter (the !! throws) or a non-numeric value, is
        // reported as error code 1 and the request stops.
        val pid = try {
            mediationConfiguration.serverParameters.getString("parameter")!!.toInt()
        } catch (e: Exception) {
            mediationAdLoadCallback?.onFailure(
                AdError(
                    1,
                    "PID is null. aborted.",
                    "MelsadexAdapter"
                )
            )
            return
        }

        val extra = mediationConfiguration.mediationExtras
        val mediationSettings = MelsadexMediationSettings.fromBundle(extra)

        addingContextInfos(mediationSettings)
        // Null when no helper instance or listener is available, in which case every publisher
        // callback below is skipped.
        publisherListener = setupPublisherListenerIfAvailable(mediationSettings.adRequestSettings.listenerKey)

        val placement = MelsadexSDK.createInReadPlacement(
            mediationConfiguration.context,
            pid,
            mediationSettings.adPlacementSettings
        )
        placement.requestAd(mediationSettings.adRequestSettings, this)
    }

    override fun onAdReceived(ad: InReadAdView, adRatio: AdRatio) {
        inReadAdView = ad
        bannerAdListener = mediationAdLoadCallback?.onSuccess(object : MediationBannerAd {
            override fun getView(): View {
                return ad
            }
        })
        // The first ratio is forwarded right after AdMob receives the view.
        this.publisherListener?.onRatioUpdated(adRatio)
    }

    override fun onAdRatioUpdate(adRatio: AdRatio) {
        this.publisherListener?.onRatioUpdated(adRatio)
    }

    override fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView) {
        this.publisherListener?.adOpportunityTrackerView(trackerView)
    }

    // Listener
    override fun onFailToReceiveAd(failReason: String) {
        // The AdMob error code is mapped from the reason text, and the same text becomes the error
        // message.
        mediationAdLoadCallback?.onFailure(
            AdError(
                AdErrorMapper.instance.toErrorCode(failReason),
                failReason,
                "MelsadexAdapter"
            )
        )
    }

    /**
     * As with onFailToReceiveAd, the AdMob code is mapped from the description text.
     */
    override fun onAdError(errorCode: Int, description: String) {
        mediationAdLoadCallback?.onFailure(
            AdError(
                AdErrorMapper.instance.toErrorCode(description),
                description,
                "MelsadexAdapter"
            )
        )
    }

    override fun onAdImpression() {
        bannerAdListener?.reportAdImpression()
    }

    /**
     * Leaving fullscreen and a plain close both report onAdClosed to AdMob.
     */
    override fun onAdCollapsedFromFullscreen() {
        bannerAdListener?.onAdClosed()
    }

    override fun onAdExpandedToFullscreen() {
        bannerAdListener?.onAdOpened()
    }

    override fun onAdClosed() {
        bannerAdListener?.onAdClosed()
    }

    override fun onAdClicked() {
        bannerAdListener?.reportAdClicked()
    }

    companion object {
        const val TAG = "MelsadexAdapter"
    }
}
