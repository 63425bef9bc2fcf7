/*
 * A Route that also lists station ids and refreshes itself through the API. update posts this
 * route on a background executor, passing itself as the ApiClient callback, and the client then
 * calls onDownloaded or onFailed. A failure only logs, so stale ids remain.
 */
package app.models

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.models.api.PostRouteParams
import app.models.api.PostRouteResponse
import com.google.gson.annotations.SerializedName
import app.core2.AppLog
import executors.BackgroundExecutor
import java.util.ArrayList

@StabilityInferred(parameters = 0)
open class FuelRoute : Route(), DownloadCallback<PostRouteResponse> {
    @SerializedName("stations")
    var stationIds: List<String> = ArrayList()

    /**
     * Equal only when Route equality holds and the station id lists match in order; hashCode mixes
     * in the same list to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
            && other is FuelRoute
            && (stationIds == (other as FuelRoute).stationIds)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (stationIds?.hashCode() ?: 0)
        return result
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        AppLog.error(this.javaClass, "Update $id failed")
    }

    override fun update(context: Context) {
        BackgroundExecutor.background().execute {
            val requestParams = PostRouteParams(this)
            val client = ApiClient(this, context)
            client.postRoute(requestParams)
        }
    }

    override fun onDownloaded(result: PostRouteResponse) {
        // update station ids from API response
        if ((result.getStations() == null) || result.getStations()!!.isEmpty()) return

        // Null stations and stations without an id are dropped, so the list can be shorter than
        // the response.
        stationIds = result.getStations()!!.mapNotNull { it?.id }
        lastUpdatedAt = System.currentTimeMillis()
        AppLog.error(this.javaClass, "Update $id complete")
    }
}
