/*
 * Loads a banner ad into a padded holder that can sit in a list, with the content URL taken from
 * an optional AdContentSource. refreshAd is the entry point: it makes the holder and a new banner
 * unless ads are blocked or a load is already running. The load listener swaps the loaded view
 * into root and makes it visible. setVisibility, which pause and resume also use, forces GONE
 * whenever AdsAvailability reports ads as blocked.
 */
package app.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melsalix.adIntegration.AdFormats.MelsalixBannerAd
import com.melsalix.adIntegration.AdFormats.MelsalixBannerAdListener
import com.melsalix.adIntegration.AdFormats.MelsalixBannerAdView
import com.melsalix.adIntegration.exceptions.MelsalixException

import tracking.AnalyticsTracker

import app.core2.AdsAvailability
import app.core2.AppLog

import app.search.AdContentSource

open class GoogleListAdLoader(val context: Context, val iAdapter: AdContentSource?, var config: AdConfig) : IListAdLoader{

    var root: ViewGroup? = null
    /**
     * Replaced by a new instance on every initAdView call.
     */
    internal var bannerAd : MelsalixBannerAd? = null

    var isInitialized = false

    private fun initAdViewHolder(context: Context) {
        if (root == null) {
            root = FrameLayout(context)
            root?.visibility = View.GONE
            root?.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
            )
            // The top and bottom padding is given in pixels, as setPadding expects.
            root?.setPadding(0, 32, 0, 32)
        }
    }


    override fun config(): AdConfig {
        return this.config
    }

    fun initAdView(context: Context) {
        try {
            bannerAd = MelsalixBannerAd(context)
            // Captured at load start, so the listener keeps using this config even if the config
            // property is reassigned before the ad arrives.
            val config = this.config
            val adContentUrl = iAdapter?.adContentUrl()
            AppLog.debug(this,"loadAd ${config.name}, contentUrl: ${adContentUrl}, config: ${AnalyticsTracker().format(config)}")

            bannerAd?.load(config.pubCallstring, object : MelsalixBannerAdListener 	{
                override fun onAdRequestBuild() : AdManagerAdRequest.Builder {
                    // With no adapter, the request is built with an empty content URL.
                    val adContentUrl = iAdapter?.adContentUrl() ?: ""
                    return config.adRequestBuilder(adContentUrl)
                }

                override fun onAdFailedToLoad(banner: MelsalixBannerAdView, error: MelsalixException) {
                    val tag = this::class.java.simpleName
                    AdConfig.logAdFailedToLoad(tag, error, config)
                }

                override fun onAdOpened(banner: MelsalixBannerAdView) {}

                override fun onAdClosed(banner: MelsalixBannerAdView) {}

                override fun onAdClicked(banner: MelsalixBannerAdView) {}

                override fun onAdImpression(banner: MelsalixBannerAdView) {}

                override fun onAdLoaded(banner: MelsalixBannerAdView) {
                    if (bannerAd != null) {
                        if (AdsAvailability.isDebug()) {
                            val listAdSize = bannerAd?.adView?.adSize
                            val formatConfig = AnalyticsTracker().format(config)
                            AppLog.info(this, "::onAdLoaded -> Ad size: $listAdSize. Config: $formatConfig")
                        }

                        if (bannerAd?.adView != null) {
                            // Clears whatever the holder showed before, including a previous
                            // banner's view, so only the newest ad is shown.
                            root?.removeAllViews()
                            bannerAd?.adView?.layoutParams = AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
                            root?.addView(bannerAd!!.adView)
                        }
                    }

                    // This runs even when no ad view was added. setVisibility still forces GONE if
                    // ads are blocked.
                    setVisibility(View.VISIBLE)
                }

            })

        } catch (ex : MelsalixException) {
            AppLog.logException(this, ex)
        }
    }

    override fun pause() {
        bannerAd?.adView?.pause()
        setVisibility(View.GONE)
    }

    /**
     * Here is how a sequence of calls plays out. The first call has no banner, so it builds the
     * holder and starts a load. A second call while that load runs returns early. A call after the
     * load finishes creates a fresh banner and reloads.
     */
    override fun refreshAd() {
        if (AdsAvailability.isBlocked(context)) {
            pause()
            return
        }

        // An ad that is still loading is left alone
        if (bannerAd?.adView != null && !(bannerAd?.adView != null && !bannerAd?.adView!!.isLoading)) {
            return
        }

        if (!AdsAvailability.isBlocked(context)) {
            initAdViewHolder(context)
            initAdView(context)
        }
        else {
            pause()
        }
    }

    /**
     * The view is made visible even if no ad has loaded yet, unless ads are blocked.
     */
    override fun resume() {
        bannerAd?.adView?.resume()
        setVisibility(View.VISIBLE)
    }

    override fun root(): ViewGroup? {
        return root
    }



    override fun setVisibility(visibility: Int) {
        // Being blocked overrides the requested value, so callers cannot show the ad while
        // AdsAvailability.isBlocked is true.
        val visibility = if (AdsAvailability.isBlocked(context)) View.GONE else visibility
        root?.visibility = visibility
        bannerAd?.adView?.visibility = visibility
    }

    /**
     * Creates the holder lazily unless ads are blocked; it returns null if no holder exists yet.
     */
    override fun tryGetAdView(): View? {
        try {
            if (root == null && !AdsAvailability.isBlocked(context)) {
                initAdViewHolder(context)
            }
        } catch (e: Exception) {
            AppLog.error("ListAdUtil", e.message)
        }

        return root
    }

}
