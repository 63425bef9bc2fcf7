/*
 * Reads the Huawei advertising ID on the IO dispatcher and wraps it, tagged "huawei", together
 * with its limit-ad-tracking flag. Any throwable is caught, logged and turned into a null result.
 */
package app.ads.identifier

import advertising.AdvertisingIdInfo
import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

public object AdvertisingIdProvider {

  public suspend fun loadAdInfo(context: Context?): AdvertisingIdInfo? =
    withContext(Dispatchers.IO) {
      try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        AdvertisingIdInfo("huawei", adInfo.id, adInfo.isLimitAdTrackingEnabled)
      } catch (e: Throwable) {
        // A missing class means the Huawei identifier library is absent at runtime. That case is
        // only logged locally. Other errors also go to the remote logger, but only when a latest
        // instance exists.
        if (e is NoClassDefFoundError || e is ClassNotFoundException) {
          MelsadexLog.e(
            "PlayServicesManager",
            "Huawei Services are not available, did you forget to add it to your dependencies?",
            e
          )
        } else {
          MelsadexLog.e("PlayServicesManager", "Exception while getting Huawei AdvertisingId", e)
          SumoLogger.g.getLatestInstance()
            ?.j("PlayServicesManager", "Exception while getting Huawei AdvertisingId", e)
        }
        // Both failure branches end here, so callers must treat null as "no ID available".
        null
      }
    }

}
