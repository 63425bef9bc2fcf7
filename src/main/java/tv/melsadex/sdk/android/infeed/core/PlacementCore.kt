/*
 * Serves ad requests for one placement. Construction builds the remote config, the shared bridges
 * and a session, then asks for the advertising ID; once that callback arrives, the core update
 * check starts. requestAd builds ad info, consults a circuit breaker and, for a NativeAdRequest
 * only, has the AdCore factory create an engine with this object as listener. onEngineReady tracks
 * the engine in activeCores and starts its request, and either result callback untracks it and
 * forwards the outcome to the publisher listener.
 */
package tv.melsadex.sdk.android.infeed.core

import android.content.Context
import sdk.common.core.AdInfo
import sdk.common.core.CoreSession
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.AdCoreUpdater
import tv.melsadex.sdk.android.infeed.AdPlacementListener
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.NativeAdRequest
import tv.melsadex.sdk.android.infeed.fillWithInfo
import tv.melsadex.sdk.android.infeed.core.jsEngine.AdCore
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Application
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Device
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Logger
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Preferences
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDK
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.User
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network
import tv.melsadex.sdk.android.remoteConfig.Config
import tv.melsadex.sdk.android.remoteConfig.ConfigManager
import tv.melsadex.sdk.android.remoteConfig.circuitBreaker.CircuitBreaker
import tv.melsadex.sdk.android.reporter.MelsadexCrashReporter

class PlacementCore(
    private val context: Context,
    private val placementId: Int,
    private val publisherListener: AdPlacementListener
) : AdCore.Listener, AdServicesManager.OnAdvertisingIdAvailableListener {

    private val adServices: AdServicesManager = AdServicesManager(context)

    /**
     * The config is resolved once per placement, and its remoteSettings feed both the session and
     * every circuit breaker built in requestAd.
     */
    private val config: Config = ConfigManager.getInstance().getConfig(
        context,
        "https://cdn.acme.example/media/sdk/1.0.3/remote_config_v4.json"
    )

    /**
     * The same bridges instance is handed to the session, to each request's ad info and to every
     * engine the factory creates.
     */
    private val bridges = Bridges(
        Application(context),
        Device(context),
        Logger(),
        Network(context),
        Preferences(context),
        SDK(""),
        User()
    )

    /**
     * AdSession receives the SDK object held by bridges.sdk at this moment, so a later
     * reassignment in requestAd does not change what the session holds.
     */
    private val core = CoreSession(
        context,
        config.remoteSettings,
        AdSession(
            placementId,
            bridges.application,
            bridges.device,
            bridges.sdk,
            bridges.user
        )
    )

    /**
     * Holds each engine from onEngineReady until it reports an ad or a failure.
     */
    private val activeCores: ArrayList<AdCore> = ArrayList()
    private val coreUpdater: AdCoreUpdater = AdCoreUpdater(context, core)

    /**
     * The listener is registered before the request is made, so an early callback still reaches
     * this object.
     */
    init {
        adServices.setOnAdvertisingIdAvailableListener(this)
        adServices.requestAdvertisingId()
    }

    override fun onNativeAdAvailable(core: AdCore, nativeAd: NativeAd) {
        // Removing an engine that is not in the list leaves the list unchanged.
        activeCores.remove(core)
        publisherListener.onNativeAdLoaded(nativeAd)
    }

    override fun onNoAdAvailable(core: AdCore, error: AdFailedReason) {
        activeCores.remove(core)
        publisherListener.onAdFailed(error)
    }

    override fun onEngineReady(adRequest: AdRequest, core: AdCore) {
        // The engine is added before its request starts, so it is already tracked when a result
        // callback removes it.
        activeCores.add(core)
        core.requestAd(context, placementId, adRequest)
    }

    fun requestAd(adRequest: AdRequest) {
        val adInfo = AdInfo()

        // A mediation extra replaces bridges.sdk for this request and for every later one,
        // including requests that carry no such extra.
        adRequest.adSettings.extras["mediation"]?.let { value ->
            bridges.sdk = SDK(value)
        }

        adInfo.fillWithInfo(
            placementId = placementId,
            application = bridges.application,
            device = bridges.device,
            sdk = bridges.sdk
        )

        // A new breaker is built for every request and judged against that request's ad info and
        // the shared remote settings.
        val circuitBreaker = CircuitBreaker(
            adInfo = adInfo,
            reporter = MelsadexCrashReporter.getInstance(),
            configuration = config.remoteSettings
        )

        when (adRequest) {
            is NativeAdRequest -> {
                // When the breaker is disabled, the publisher gets failure code 7 and no engine is
                // created.
                if (circuitBreaker.isDisabled()) {
                    publisherListener.onAdFailed(
                        AdFailedReason(
                            7,
                            "Acme SDK has been disabled to prevent any issues in your app. Contact support-sdk@acme.example if needed."
                        )
                    )
                } else {
                    // The created engine is not stored here; it enters activeCores only when
                    // onEngineReady is called.
                    AdCore.factory.create(
                        context = context,
                        adRequest = adRequest,
                        placementId = placementId,
                        bridges = bridges,
                        session = core,
                        listener = this
                    )
                }
            }
            else -> publisherListener.onAdFailed(
                AdFailedReason(
                    11,
                    "The ad request provide to the AdPlacement is not supported. Currently the only Ad request available is NativeAdRequest"
                )
            )
        }
    }

    /**
     * The listener is cleared first, so a repeated ID callback cannot start another update check.
     * The ID values themselves are not used.
     */
    override fun onAdvertisingIdAvailable(advertisingId: String?, isAdTrackingLimited: Boolean, optoutSource: String?) {
        adServices.setOnAdvertisingIdAvailableListener(null)
        coreUpdater.checkForUpdate()
    }

    /**
     * Click and impression events pass straight through to the publisher listener.
     */
    override fun onAdClicked() {
        publisherListener.onAdClicked()
    }

    override fun onAdImpression() {
        publisherListener.onAdImpression()
    }
}
