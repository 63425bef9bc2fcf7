/*
 * Uploads the price alert settings to the server from a background thread, at most once per
 * two-second window. scheduleSendPushSettings hands the work to BackgroundExecutor. The task
 * checks the throttle and moves nextAllowedTime forward. It then fills the settings with the fuel
 * favourites and the FCM token, and posts them through ApiClient with this sender as callback.
 * Calls made inside the window are dropped rather than delayed, and the callbacks do nothing on
 * success or failure.
 */
package app.pricealert

import android.content.Context
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AppLog
import executors.BackgroundExecutor
import app.favorites.FavoritesManager
import app.models.api.ApiResponse
import app.models.profile.SearchProfile
import enums.PowerSource
import org.joda.time.DateTime
import org.joda.time.Seconds

class PushSettingsSender private constructor() : DownloadCallback<ApiResponse> {

    // prevent too many requests
    private val sendInterval = Seconds.TWO
    /**
     * Set at construction, so the first request is allowed at once; each send pushes it two
     * seconds ahead.
     */
    private var nextAllowedTime = DateTime.now()

    override fun onDownloaded(result: ApiResponse) {

    }

    override fun onFailed(exception: Exception, attempt: Int) {

    }

    private fun isThrottled(): Boolean {
        val isThrottled = DateTime.now().isBefore(nextAllowedTime)
        if (isThrottled) AppLog.debug(TAG, "Preventing sendPushSettings request due to time limit")
        return isThrottled
    }

    fun scheduleSendPushSettings(context: Context) {
        BackgroundExecutor.getExecutor().execute { sendPushSettingsTask(this, context) }
    }

    private fun updateNextAllowedTime() {
        nextAllowedTime = DateTime.now().plus(sendInterval)
    }

    companion object {
        private val TAG = PushSettingsSender::class.java.simpleName

        private var instance: PushSettingsSender? = null
        fun getInstance(): PushSettingsSender {
            if (instance == null) instance = PushSettingsSender()
            return instance!!
        }

        private fun sendPushSettingsTask(sender: PushSettingsSender, context: Context) {
            try {
                if (!sender.isThrottled()) {
                    // The window is advanced before posting, so a failed or slow request still
                    // blocks others for two seconds.
                    sender.updateNextAllowedTime()
                    val priceAlertSettings = SearchProfile.get(context).priceAlertSettings
                    priceAlertSettings.stationIds = FavoritesManager.getFavoriteIds(context, PowerSource.fuel)
                    priceAlertSettings.appToken = SearchProfile.getFcmToken(context)
                    ApiClient(sender, context).postPriceAlertSettings(priceAlertSettings)
                }
            } catch (ex: Exception) {
                // Any exception is logged here and does not reach the executor.
                AppLog.logException(sender, ex)
            }
        }
    }
}
