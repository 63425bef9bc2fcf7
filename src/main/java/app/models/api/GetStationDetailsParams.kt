/*
 * Builds the path and query for a station-details request from the saved search profile, which the
 * init block loads from the context so getQuery can read it. Fuel profiles send optional
 * coordinates and a refresh flag. Electric profiles send either the vehicle with its battery
 * bounds or the charging power and duration, then one tariff pair for each selected tariff.
 */
package app.models.api

import android.content.Context
import android.location.Location
import app.models.profile.SearchProfile

class GetStationDetailsParams(
    val context: Context,
    private val stationId: String,
    val location: Location? = null,
    val chargingPower: Float? = null,
    val forceRefreshCache: Boolean = false
) {
    val profile: SearchProfile
    fun getQuery(): String {
        if (profile.isFuelSearch()) {
            val lat = if (location != null) "lat=" + location.latitude else ""
            val lng = if (location != null) "&lon=" + location.longitude else ""
            val refresh = if (forceRefreshCache) "forceRefreshCache=$forceRefreshCache" else ""
            // With a location at 52.5, 13.4 and forceRefreshCache true, this gives
            // "<stationId>?lat=52.5&lon=13.4&forceRefreshCache=true".
            return "$stationId?$lat$lng&$refresh"
        }
        // Each tariff id becomes its own "&tariff_ids[]=" pair with no separator, so ids a and b
        // append "&tariff_ids[]=a&tariff_ids[]=b"; an empty selection appends nothing.
        val tariffIds = profile.electricParams.selectedTariffIds.joinToString(
            "",
            transform = { tariffId: String -> "&tariff_ids[]=$tariffId" })
        val paramsVehicle: String
        // A selected vehicle takes precedence, and its battery bounds are read from the first two
        // entries of chargeRange, which therefore must hold at least two values.
        paramsVehicle = if (profile.electricParams.selectedVehicle != null) {
            val vehicle = profile.electricParams.selectedVehicle
            val range_min = profile.electricParams.chargeRange[0]
            val range_max = profile.electricParams.chargeRange[1]
            "vehicle_id=$vehicle&battery_min=$range_min&battery_max=$range_max"
        } else {
            val power = chargingPower
            val duration = profile.electricParams.chargeDuration
            "power=$power&duration=$duration"
        }
        return "$stationId?$paramsVehicle$tariffIds"
    }

    init {
        profile = SearchProfile.get(context)
    }
}
