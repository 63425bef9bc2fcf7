/*
 * Base AdMob mediation adapter with no initialization work and fixed version reporting. It also
 * provides two helpers that a subclass calls while building a request: one writes mediation
 * markers into the settings' extras, and the other looks up a publisher listener by key. Both
 * version methods parse a dotted string into major, minor and bugfix numbers.
 */
package tv.melsadex.adapter.admob

import android.content.Context
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import java.util.AbstractMap
import tv.melsadex.sdk.MelsadexMediationSettings
import tv.melsadex.sdk.mediation.MelsadexAdapterListener
import tv.melsadex.sdk.mediation.MelsadexHelper
import tv.melsadex.sdk.utils.logger.MelsadexLog

open class MelsadexContextAdapter : Adapter() {

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: MutableList<MediationConfiguration>
    ) {
        // Nothing to initialize.
    }

    override fun getSDKVersionInfo(): VersionInfo {
        val versionString = "5.0.22"
        val splits =
            versionString.split("\\.".toRegex()).toTypedArray()

        // For "5.0.22", splitting on dots gives three parts and VersionInfo(5, 0, 22); fewer than
        // three parts falls back to 0.0.0.
        return if (splits.size >= 3) {
            val major = splits[0].toInt()
            val minor = splits[1].toInt()
            val bugfix = splits[2].toInt()
            VersionInfo(major, minor, bugfix)
        } else {
            VersionInfo(0, 0, 0)
        }
    }

    override fun getVersionInfo(): VersionInfo {
        val versionString = "20.6.0"
        val splits =
            versionString.split("\\.".toRegex()).toTypedArray()

        return if (splits.size >= 3) {
            val major = splits[0].toInt()
            val minor = splits[1].toInt()
            val bugfix = splits[2].toInt()
            VersionInfo(major, minor, bugfix)
        } else {
            VersionInfo(0, 0, 0)
        }
    }

    /**
     * Adds the mediation context to the request and placement extras.
     */
    fun addingContextInfos(mediationSettings: MelsadexMediationSettings) {
        // The cast lets the extras maps be written in place, so the settings object passed in
        // carries the new keys afterwards.
        val requestExtras = mediationSettings.adRequestSettings.extras as AbstractMap<String, String>
        val placementExtras = mediationSettings.adPlacementSettings.extras as AbstractMap<String, String>
        // A listener key of -1 gives "0"; any other key gives "1".
        requestExtras["hasSubscribedToAdResizing"] =
            if (mediationSettings.adRequestSettings.listenerKey != -1) "1" else "0"
        placementExtras["mediation"] = "admob"
        placementExtras["mediationVersion"] = "20.6.0"
    }

    fun setupPublisherListenerIfAvailable(listenerKey: Int): MelsadexAdapterListener? {
        // A null helper instance makes !! throw, and that is caught here along with any lookup
        // error, which turns into a warning and a null result.
        return try {
            MelsadexHelper.INSTANCE!!.getListener(listenerKey)
        } catch (e: Exception) {
            MelsadexLog.w(TAG, "No helper were implemented")
            null
        }
    }

    companion object {
        private const val TAG = "MelsadexAdapter"
    }
}
