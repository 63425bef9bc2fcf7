/*
 * A route that fetches charging stops for the vehicle chosen in the search profile. update hands
 * the request to a background executor. There it builds PostChargingStopsParams from the profile
 * and this route, then posts them through an ApiClient that reports back to this object as its
 * DownloadCallback. A reply containing stops replaces chargingStops and stamps lastUpdatedAt. An
 * empty reply or a failure leaves the previous stops in place.
 */
package app.models

import android.content.Context
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AppLog
import app.models.api.PostChargingStopsParams
import app.models.api.PostChargingStopsResponse
import app.models.profile.SearchProfile
import executors.BackgroundExecutor

class ElectricRoute : Route(), DownloadCallback<PostChargingStopsResponse> {
    var distance: Double = 0.0
    var statusCode: Int = 0
    var chargingStops: List<PostChargingStopsResponse.ChargingStops> = ArrayList()
    var chargingStopStartPoint: PostChargingStopsResponse.ChargingStopStart = PostChargingStopsResponse.ChargingStopStart()
    var chargingStopEndPoint: PostChargingStopsResponse.ChargingStopEnd = PostChargingStopsResponse.ChargingStopEnd()
    var socStart = 80
    var socEnd = 20
    var error: String = ""

    override fun equals(other: Any?): Boolean {
        // Equal only when the inherited comparison holds and the other object is also an
        // ElectricRoute.
        return super.equals(other) && other is ElectricRoute
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31  + routeEnd.hashCode()
    }

    override fun update(context: Context) {
        val searchProfile = SearchProfile.get(context)
        // Without a selected vehicle, no request is made and the route stays as it is.
        if (searchProfile.electricParams.selectedVehicle.isNullOrEmpty()) {
            return
        }

        BackgroundExecutor.getExecutor().execute(Runnable {
            val selectedVehicle: String = searchProfile.electricParams.selectedVehicle!!
            val selectedTariffIds = searchProfile.electricParams.selectedTariffIds
            val selectedPlugTypes = searchProfile.electricParams.plugtypes
            val averageConsumption = searchProfile.electricParams.averageConsumption
            val params = PostChargingStopsParams(this, selectedVehicle, selectedTariffIds, selectedPlugTypes, averageConsumption)
            val apiClient = ApiClient(this, context)
            apiClient.postChargingStops(params)
        })
    }

    override fun onDownloaded(result: PostChargingStopsResponse) {
        // Empty or missing stops are ignored, so the earlier stops and lastUpdatedAt remain.
        if (result.payload?.chargingStops.isNullOrEmpty()) {
            return
        }

        chargingStops = result.payload?.chargingStops ?: ArrayList()
        lastUpdatedAt = System.currentTimeMillis()
        AppLog.error(ElectricRoute::class.java, "Update ${id.toString()} complete")
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        // Only logs; statusCode, error and the stored stops are left untouched.
        AppLog.error(ElectricRoute::class.java, "Update ${id.toString()} failed")
    }
}
