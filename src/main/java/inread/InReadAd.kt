package inread

import android.content.Context
import assetcomponents.AdChoicesAssetComponent
import assetcomponents.CloseButtonComponent
import com.squareup.moshi.Moshi
import events.InReadAdListenerAdapter
import java.util.UUID
import kotlin.math.roundToInt
import logging.AdLoggingBridge
import ad.player.MediaViewBinder
import render.hideView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.R
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.MelsadexAd
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.core.model.AssetType
import tv.melsadex.sdk.core.model.SlotSize
import tv.melsadex.sdk.engine.bridges.Bridges
import app.util.Utils

/**
 * This class allows to give access to:
 * [InReadAdCallbacks],
 * [VideoPlaybackListener]
 *
 * Use this class to be able to manage the video playout
 *
 * @param [context] Android context
 * @param [loggers] A bridge to log and track the ad lifecycle event
 * @param[ad] An Ad object parsed with information about the ad
 * @param[assetVersionJson] A [String] containing the json of the assets version
 * @param[uuid] A UUID corresponding to an ad request
 * @param[listener] The public callbacks from the ad interface
 * @param[videoListener] The interface to listen to [VideoPlaybackListener]
 */
class InReadAd private constructor(
    context: Context,
    loggers: AdLoggingBridge,
    adCore: AdCore,
    ad: Ad,
    assetVersionJson: String,
    uuid: UUID,
    private val listener: InReadAdBaseListener<*>,
    videoListener: VideoPlaybackListener
) : MelsadexAd(context, loggers, adCore, ad, assetVersionJson, uuid), InReadAdCallbacks {

    /**
     * Builds an InReadAd through the shared MelsadexAd creation path, which parses the raw JSON and
     * sets up the ad core before handing the parsed ad to InReadAdCreator.
     */
    companion object {
        internal suspend fun createAd(
            context: Context,
            loggers: AdLoggingBridge,
            placementId: Int,
            rawJsonString: String,
            placementSettings: AdPlacementSettings,
            assetVersionJson: String,
            uuid: UUID,
            bridges: Bridges,
            listener: InReadAdBaseListener<*>,
            videoListener: VideoPlaybackListener
        ): InReadAd {
            return MelsadexAd.createAd(
                context,
                loggers,
                placementId,
                rawJsonString,
                placementSettings,
                assetVersionJson,
                bridges,
                InReadAdCreator(uuid, listener, videoListener)
            )
        }
    }

    /**
     * Carries the InRead-only arguments (uuid and both listeners) into the generic creation path,
     * which only supplies context, loggers, core, parsed ad and asset version.
     */
    private class InReadAdCreator(
        private val uuid: UUID,
        private val listener: InReadAdBaseListener<*>,
        private val videoListener: VideoPlaybackListener
    ) : MelsadexAd.Companion.AdCreator<InReadAd> {

        override fun create(
            context: Context,
            loggers: AdLoggingBridge,
            adCore: AdCore,
            adParsed: Ad,
            assetVersion: String
        ): InReadAd {
            return InReadAd(
                context,
                loggers,
                adCore,
                adParsed,
                assetVersion,
                uuid,
                listener,
                videoListener
            )
        }
    }

    interface AdRatioChangeListener {
        fun onAdRatioChanged()
    }

    interface CloseAdListener {
        fun onCloseAd()
    }

    private val adChoicesComponent: AdChoicesAssetComponent
    private val closeButtonComponent: CloseButtonComponent?
    private val ctaComponent: TextComponent?
    private val sponsoredComponent: TextComponent?
    private val sizeDp: Int
    private val titleComponent: TextComponent?
    private var adRatio: AdRatio
    private var adRatioChangeListener: AdRatioChangeListener? = null
    private var closeAdListener: CloseAdListener? = null

    /**
     * Component lookups take the first asset whose type and class both match; any optional
     * component not found stays null and is simply absent from the ad.
     */
    init {
        ctaComponent =
            getAssetsComponents().firstOrNull { it.getType() == AssetType.CALL_TO_ACTION && it is TextComponent } as? TextComponent
        // The ad-choices asset is mandatory: if none of the matching type and class is present,
        // the !! throws and construction fails.
        adChoicesComponent =
            (getAssetsComponents().firstOrNull { it.getType() == AssetType.AD_CHOICES && it is AdChoicesAssetComponent } as? AdChoicesAssetComponent)!!
        closeButtonComponent =
            getAssetsComponents().firstOrNull { it.getType() == AssetType.CLOSE_BUTTON && it is CloseButtonComponent } as? CloseButtonComponent
        // The dimension is read in pixels and rounded, so the same value serves as the height
        // reserved for title and sponsored areas.
        sizeDp = context.resources.getDimension(R.dimen.ad_components_size).roundToInt()
        titleComponent =
            getAssetsComponents().firstOrNull { it.getType() == AssetType.TITLE && it is TextComponent } as? TextComponent
        sponsoredComponent =
            getAssetsComponents().firstOrNull { it.getType() == AssetType.SPONSORED && it is TextComponent } as? TextComponent
        // The inner player must exist at this point; requireInnerPlayer throws if it does not, so
        // an ad without a player component cannot be built.
        adRatio = computeAdRatio(requireInnerPlayer().getCreativeRatio())
        setAdListener(InReadAdListenerAdapter(listener, videoListener))
    }

    /**
     * Reserves one component height for each of title and sponsored only when that component
     * exists, e.g. with sizeDp 48 and only a title, the areas are 48 and 0.
     */
    fun computeAdRatio(creativeRatio: Float): AdRatio {
        val titleAreaHeight = if (titleComponent == null) {
            0
        } else {
            sizeDp
        }
        val sponsoredAreaHeight = if (sponsoredComponent == null) {
            0
        } else {
            sizeDp
        }
        return AdRatio(creativeRatio, titleAreaHeight, sponsoredAreaHeight)
    }

    fun getAdChoicesComponent(): AdChoicesAssetComponent {
        return adChoicesComponent
    }

    fun getAdRatio(): AdRatio {
        return adRatio
    }

    /**
     * The close listener is told before the base close runs, so it still sees the ad in its
     * pre-close state.
     */
    override fun closeAd() {
        closeAdListener?.onCloseAd()
        super.closeAd()
    }

    fun getCloseButtonComponent(): CloseButtonComponent? {
        return closeButtonComponent
    }

    fun getCtaComponent(): TextComponent? {
        return ctaComponent
    }

    fun getSponsoredComponent(): TextComponent? {
        return sponsoredComponent
    }

    fun getTitleComponent(): TextComponent? {
        return titleComponent
    }

    /**
     * Throws if the player component is missing; callers rely on it being present rather than
     * checking for null.
     */
    fun requireInnerPlayer(): MediaViewBinder {
        return getInnerPlayerComponent()!!
    }

    override fun hideCredits() {
        // The view change is posted to the main thread because hideCredits can be reached from
        // other threads.
        Utils.runOnMainThread {
            getSponsoredComponent()?.getView()?.hideView()
        }
    }

    /**
     * Use this method to set the integrationType
     *
     * @param integrationType the [IntegrationType] of the placement
     */
    fun setIntegrationType(integrationType: IntegrationType) {
        getAdCore().setIntegrationType(integrationType.label)
    }

    fun pauseAd() {
        getAdCore().pause()
    }

    fun resumeAd() {
        getAdCore().resume()
    }

    /**
     * Sends the size of the ad slot to the ad core
     *
     * @param slotSize the size of the ad slot
     */
    fun sendSlotSize(slotSize: SlotSize) {
        // The slot size is sent to the ad core as a JSON string, not as an object.
        getAdCore().sendSlotSize(
            Moshi.Builder().build()
                .adapter(SlotSize::class.java)
                .toJson(slotSize)
        )
    }

    fun setAdRatioChangeListener(adRatioChangeListener: AdRatioChangeListener) {
        this.adRatioChangeListener = adRatioChangeListener
    }

    fun setCloseAdListener(closeAdListener: CloseAdListener) {
        this.closeAdListener = closeAdListener
    }

    fun setFullscreenControl(fullscreenControl: AdCore.FullscreenControl) {
        getAdCore().setFullscreenControl(fullscreenControl)
    }

    /**
     * The ratio is recomputed before anyone is notified, so both the public listener and the
     * internal listener read the updated value from getAdRatio.
     */
    override fun onCreativeRatioUpdate(ratio: Float) {
        adRatio = computeAdRatio(ratio)
        listener.onAdRatioUpdate(adRatio)
        adRatioChangeListener?.onAdRatioChanged()
    }
}
