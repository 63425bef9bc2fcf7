package app.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.ralvatia.R

import app.core2.AdsAvailability
import app.core2.AppLog

import app.search.AdContentSource

import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdListener
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.MelsadexSDK
import tv.melsadex.sdk.renderer.InReadAdView

/**
 * Loads Melsadex in-read ads and falls back to the base loader if Melsadex fails or is not configured.
 */
class MelsadexAdLoader(context: Context, adContentSource: AdContentSource?, config: AdConfig)
    : GoogleListAdLoader(context, adContentSource, config), InReadAdListener {

    /**
     * MELSADEX_PID - Melsadex placement id.
     * MELSADEX_TESTING_PID - Melsadex placement id for testing.
     */
    companion object {
        const val MELSADEX_PID = 121810
        const val MELSADEX_TESTING_PID = 84242
    }

    /** Set once the fallback has been tried, so it is tried only once. */
    private var fallbackLoaded = false
    /** Prevents a new ad request while one is still pending. */
    private var isLoading      = false
    /** Das view auf dem der Werbebanner angezeigt wird. */
    private var inReadAdView   : InReadAdView? = null
    /** Melsadex ad placement */
    private val inReadAdPlacement: InReadAdPlacement

    private val placementSettings  = AdPlacementSettings.Builder()
        .build()
 
    private val adRequestSettings  = AdRequestSettings.Builder()
        .pageSlotUrl(iAdapter?.adContentUrl() ?: "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin")
        .build()

    // ---------------------

    init {
        // The placement always uses the live id; the testing id is not used here.
        inReadAdPlacement = MelsadexSDK.createInReadPlacement(context, MELSADEX_PID, placementSettings)
    }

    // ---------------------

    override fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView) {
        // Melsadex supplies its own tracker view, which must sit inside the root to measure the ad
        // slot.
        root?.addView(trackerView)
    }

    /** Inflates the Melsadex root view once and returns it. */
    fun init(viewGroup: ViewGroup?): ViewGroup? {
        // Repeated calls return the same root, so the layout is inflated only once.
        if (!isInitialized) {
            root = LayoutInflater.from(context)
                .inflate(R.layout.melsadex_view, viewGroup, false) as ViewGroup?
            isInitialized = true
        }
        return root
    }

    /**
     * Callback invoked when an ad has been clicked.
     */
    override fun onAdClicked() {
        super<InReadAdListener>.onAdClicked()
    }

    /**
     * Callback invoked when ad is closed by user click.
     */
    override fun onAdClosed() {
        // Closing the ad is treated as a failure kind of its own, "closead", which the config can
        // map to a fallback separately from errors.
        pause()
        showFallback("closead", config.fallback)
    }

    /**
     * Callback invoked when an ad native placement is collapsed from
     * full screen.
     */
    override fun onAdCollapsedFromFullscreen() {
        super<InReadAdListener>.onAdCollapsedFromFullscreen()
    }

    /**
     * Callback invoked when an ad native placement is expanded to full screen.
     */
    override fun onAdExpandedToFullscreen() {
        super<InReadAdListener>.onAdExpandedToFullscreen()
    }

    /**
     * Callback invoked when an ad receive impression.
     */
    override fun onAdImpression() {
        super<InReadAdListener>.onAdImpression()
    }

    /**
     * Callback invoked when ad emit an error while fetching and/or rendering an ad.
     */
    override fun onAdError(errorCode: Int, description: String) {
        AppLog.debug(this, "onAdError: $description")
        showFallback("onerror", config.fallback)
        // The ad view is cleaned and the root hidden so a failed placement leaves no empty slot.
        inReadAdView?.clean()
        root?.visibility = View.GONE
    }

    /**
     * Callback invoked when ad will be loaded and will be ready to be added into the view hierarchy
     * @param adRatio The ratio of the received ad
     */
    override fun onAdReceived(inReadAdView: InReadAdView, adRatio: AdRatio) {
        // Clearing the flag lets the next refreshAd request a new ad.
        isLoading = false
        this.inReadAdView = inReadAdView
        root?.addView(inReadAdView)
    }

    /**
     * Callback fired immediately when an ad's ratio is updated
     * @param adRatio The new ratio of the ad
     */
    override fun onAdRatioUpdate(adRatio: AdRatio) {
    }

    /**
     * Falls back to the base loader once, if the config allows it for this kind of failure.
     */
    private fun showFallback(kind: String, config: AdConfig?) {
        isLoading = false
        // Every failure path calls this, so without the guard an error followed by a close would
        // refresh the base loader twice.
        if (fallbackLoaded) {
            return
        }
        fallbackLoaded = true
        // The fallback counts as used even when ads are unavailable, so a later failure will not
        // retry it.
        if (!AdsAvailability.isAvailable(context)) {
            return
        }
        AppLog.debug(this, "showFallback: $kind")
        // The fallback runs only when the fallback config lists this failure kind, for example
        // "onerror" or "closead", in onteadsmethod; it then replaces the current config, so later
        // pause and refreshAd calls follow the fallback's adserver.
        if ((null != config) && (null != config.onteadsmethod) && (config.onteadsmethod!!.contains(kind))) {
            this.config = config
            super.refreshAd()
        }
    }

    override fun onFailToReceiveAd(failReason: String) {
        AppLog.debug(this, "onAdFailedToLoad: $failReason")
        pause()
        showFallback("onerror", config.fallback)
    }

    override fun pause() {
        // Without a Melsadex root, or when another ad server is configured, the base loader owns the
        // view and handles pausing.
        if ((root == null) ||("melsadex" != config.adserver)) {
            super.pause()
            return
        }
        inReadAdView?.clean()
        root?.visibility = View.GONE
    }

    /**
     * Requests a Melsadex ad if Melsadex is the configured ad server, otherwise defers to the base loader.
     */
    override fun refreshAd() {
        if (!AdsAvailability.isAvailable(context)) {
            return
        }
        if ("melsadex" != config.adserver) {
            super.refreshAd()
        } else if (!isLoading) {
            AppLog.debug(this, "::refresh melsadex")
            // Nothing is requested until init has inflated the root, since the received ad view
            // has nowhere to go.
            if (root != null) {
                try {
                    // The flag is set before the request so a second refreshAd while Melsadex is
                    // still loading does nothing; onAdReceived or showFallback clears it.
                    isLoading = true
                    inReadAdPlacement.requestAd(adRequestSettings, this)
                    root?.visibility = View.VISIBLE
                } catch (e: Exception) {
                    AppLog.logException(this, e)
                    showFallback("onerror", config.fallback)
                }
            }
        }
    }
}
