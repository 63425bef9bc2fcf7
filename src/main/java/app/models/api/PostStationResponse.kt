/*
 * Reply to a station post; station reads the payload's "stations" field, so reading it requires
 * payload to be non-null.
 */
package app.models.api

import app.models.station.Station
import com.google.gson.annotations.SerializedName

class PostStationResponse : ApiResponse() {
    var payload: Payload? = null
    val station: Station?
        get() = payload!!.station

    class Payload {
        @SerializedName("stations")
        var station: Station? = null
    }
}
