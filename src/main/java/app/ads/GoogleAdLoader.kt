/*
 * Loads one banner ad into a holder view tied to an activity, and keeps that holder hidden until
 * an ad has arrived. refresh finds or creates the holder. initializeDfpAdView then starts a load
 * whose listener builds each request through the adManagerAdRequest getter, which writes the
 * keywords into config and adds the callback's content URL. The shared state is root, bannerAd,
 * keywords and the useCachedAdKeywords flag. refresh, onResume and onPause check AdsAvailability
 * before touching the ad, and the lifecycle calls pause, reload or destroy the same bannerAd
 * instance.
 */
package app.ads

import android.app.Activity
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

import de.ralvatia.R

import app.core2.AdsAvailability
import app.core2.AppLog

import executors.BackgroundExecutor

/**
 * The default callback supplies a fixed content URL and keyword string; callers can pass their own
 * to vary the URL per request.
 */
class GoogleAdLoader(
    private val config: AdConfig,
    private val callback: Callback = object : Callback {
        override fun adContentUrl(): String {
            return "site:www.pricecheck.example Super, Diesel, Spritpreis, Auto, Benzin"
        }
    }
): IAdLoader {

    companion object {
        /**
         * Used as the log tag in onPause.
         */
        private val TAG = GoogleAdLoader::class.java.simpleName
    }

    // Created once, on the first load, and reused by every later refresh.
    private var bannerAd : MelsalixBannerAd? = null
    private var root: ViewGroup? = null
    // Set by activateAdKeywordsCache and never cleared here; once set, keywords passed to
    // setKeywords are overwritten on the next request.
    private var useCachedAdKeywords = false
    private var keywords: List<String> = ArrayList()

    // Has side effects each time it is read. It may replace keywords with the cached list, and it
    // writes the list into config.targeting under "keywords". It then asks config for a builder
    // using a content URL fetched fresh from the callback.
    private val adManagerAdRequest
        get() : AdManagerAdRequest.Builder {
            if (useCachedAdKeywords) {
                keywords = AdConfigs.getCachedKeywords()
            }


            config.targeting["keywords"] = keywords
            val adContentUrl = callback.adContentUrl()
            return config.adRequestBuilder(adContentUrl)
        }

    // Creates the holder lazily only when ads are available. Otherwise it returns whatever root
    // already is, which may be null or a holder bound earlier by setContentView.
    private fun getAdViewContainer(context: Context): View? {
        if (root == null && AdsAvailability.isAvailable(context)) {
            initAdViewHolder(context)
        }
        return root
    }

    // The holder starts as GONE and is only made VISIBLE in onAdLoaded. AbsListView layout params
    // (full width, wrap height) let it be used as a list row.
    private fun initAdViewHolder(context: Context) {
        if (root == null) {
            root = FrameLayout(context)
            root?.visibility = View.GONE
            root?.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun initializeDfpAdView(ctx: Context) {
        // Without a root there is nowhere to put the ad, so no load is started.
        root?.let {
            try {
                if (bannerAd == null) {
                    bannerAd = MelsalixBannerAd(ctx)
                }

                // Each call starts a new load on the same banner object, so every refresh issues a
                // fresh request.
                bannerAd?.load(config.pubCallstring,
                    object : MelsalixBannerAdListener {
                        override fun onAdLoaded(banner: MelsalixBannerAdView) {
                            BackgroundExecutor.executor().execute {
                                // Detaches the banner's view from any earlier parent before adding
                                // it, since a view can have only one parent.
                                removeAdViewsFromParent()

                                if (this@GoogleAdLoader.bannerAd?.adView != null) {
                                    AppLog.info(this, "::onAdLoaded -> List ad size: " + this@GoogleAdLoader.bannerAd?.adView?.adSize)
                                    root?.addView(banner.adView)
                                    root?.visibility = View.VISIBLE
                                }
                            }
                        }
                        override fun onAdRequestBuild() : AdManagerAdRequest.Builder {
                            // Each request is built at load time, so it picks up the latest
                            // keywords and content URL.
                            return  adManagerAdRequest
                        }

                        override fun onAdFailedToLoad(banner: MelsalixBannerAdView, error: MelsalixException) {
                            val tag = this::class.java.simpleName
                            AdConfig.logAdFailedToLoad(tag, error, config)
                        }

                        override fun onAdOpened(banner: MelsalixBannerAdView) {
                        }

                        override fun onAdClosed(banner: MelsalixBannerAdView) {}

                        override fun onAdClicked(banner: MelsalixBannerAdView) {}

                        override fun onAdImpression(banner: MelsalixBannerAdView) {}

                    })

            } catch (ex : MelsalixException) {
                AppLog.logException(this, ex)
            }
       }

    }

    private fun removeAdViewFromParent(adView: View?) {
        if (adView != null && adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
    }

    private fun removeAdViewsFromParent() {
        removeAdViewFromParent(bannerAd?.adView)
    }

    // Only switches to cached keywords when ads are available; a call made while ads are
    // unavailable has no effect.
    override fun activateAdKeywordsCache(context: Context) {
        if (AdsAvailability.isAvailable(context)) {
            useCachedAdKeywords = true
        }
    }

    fun hide() {
        root?.visibility = View.GONE
    }

    // The bannerAd reference is kept after its view is destroyed.
    override fun onDestroy(context: Context) {
        bannerAd?.adView?.destroy()

        hide()
    }

    override fun onPause(context: Context) {
        if (AdsAvailability.isAvailable(context)) {
            if (bannerAd?.adView != null) {
                bannerAd?.adView?.pause()
            }

            AppLog.debug(TAG, "onPause")
        }
    }

    // Reloads through refresh instead of resuming the view paused in onPause.
    override fun onResume(activity: Activity) {
        if (AdsAvailability.isAvailable(activity)) {
            refresh(activity)
        }
        else {
            hide()
        }
    }


    // setVisibility skips the change while the ad view is still loading. For example, pausing
    // mid-load leaves the holder's visibility unchanged.
    fun pause() {
        bannerAd?.adView?.pause()
        setVisibility(View.GONE)
    }


    override fun refresh(activity: Activity) {
        if (!AdsAvailability.isAvailable(activity)) {
            hide()
            return
        }

        // An existing root, whether from setContentView or initAdViewHolder, is kept. Only a
        // missing one is looked up in the window's view tree.
        if (root == null) {
            setRoot(activity)
        }

        initializeDfpAdView(activity)

        // Calls the callback again only to log the URL; the request fetches its own copy.
        val paTestUrl = callback.adContentUrl()
        AppLog.debug(this,"loadAd ${config.name}, contentUrl: $paTestUrl")
    }


    override fun setContentView(contentView: View, activity: Activity) {
        // Replaces any earlier root. It is null if the view tree has no adViewHolder.
        root = contentView.findViewById(R.id.adViewHolder)
    }


    override fun setKeywords(keywords: List<String>) {
        this.keywords = keywords
    }

    override fun setRoot(activity: Activity) {
        if (AdsAvailability.isAvailable(activity)) {
            val rootView = activity.window.decorView.rootView
            setContentView(rootView, activity)
        }
    }

    fun setVisibility(visibility: Int) {
        if (root?.context == null) return

        val context = root!!.context
        if (AdsAvailability.isAvailable(context)) {
            // Ready means a view exists and is not loading; a visibility change requested before
            // then is dropped.
            val isAdViewReady = bannerAd?.adView != null && !bannerAd?.adView!!.isLoading
            if (isAdViewReady) {
                root?.visibility = visibility
                bannerAd?.adView?.visibility = visibility
            }
        }
        else {
            root?.visibility = View.GONE
            bannerAd?.adView?.visibility = View.GONE
        }
    }

    // Any exception while creating the holder is logged and turned into a null result.
    fun tryGetAdView(context: Context): View? {
        return try {
            getAdViewContainer(context)
        } catch (e: Exception) {
            AppLog.error("ListAdUtil", e.message)
            null
        }
    }

    // Queried for the content URL each time a request is built and on each refresh.
    interface Callback {
        fun adContentUrl(): String
    }

}
