/*
 * Handles the favorites upload result: the returned favorites replace the local ones through
 * saveFavorites, then sending push settings is scheduled when a PushSettingsSender instance
 * exists; failures are logged.
 */
package app.favorites

import android.content.Context
import app.api2.DownloadCallback
import app.core2.AppLog
import app.models.api.FavoritesResponse
import app.pricealert.PushSettingsSender

class FavoritesWidgetCallback(private val context: Context) :
    DownloadCallback<FavoritesResponse> {
    override fun onDownloaded(result: FavoritesResponse) {
        FavoritesManager.saveFavorites(context, result.favorites)
        PushSettingsSender.getInstance()?.scheduleSendPushSettings(context)
    }

    override fun onFailed(e: Exception, statusCode: Int) {
        AppLog.logException(FavoritesManager::class, e)
    }
}
