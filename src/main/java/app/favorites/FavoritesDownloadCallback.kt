/*
 * Handles the favorites download result: the returned favorites replace the local ones through
 * FavoritesManager.saveFavorites, and failures are logged under the FavoritesManager class.
 */
package app.favorites

import android.content.Context
import app.api2.DownloadCallback
import app.core2.AppLog
import app.models.api.FavoritesResponse

class FavoritesDownloadCallback(private val context: Context) :
    DownloadCallback<FavoritesResponse> {
    override fun onDownloaded(result: FavoritesResponse) {
        FavoritesManager.saveFavorites(context, result.favorites)
    }

    override fun onFailed(e: Exception, statusCode: Int) {
        AppLog.logException(FavoritesManager::class, e)
    }
}
