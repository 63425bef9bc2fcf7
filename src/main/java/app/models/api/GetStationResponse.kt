/*
 * Wraps a single-station reply whose payload holds the station under the JSON key "stations"; the
 * station property reads through to it.
 */
package app.models.api

import app.models.station.Station
import com.google.gson.annotations.SerializedName

class GetStationResponse : ApiResponse() {
    var payload: Payload = Payload()

    val station: Station
        get() = payload.station

    inner class Payload {
        @SerializedName("stations")
        var station = Station()
    }
}
