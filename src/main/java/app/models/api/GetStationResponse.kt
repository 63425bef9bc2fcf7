package app.models.api

import app.models.station.Station
import j9.c_2

class GetStationResponse : ApiResponse() {
    var payload: Payload = Payload()

    /**
     * The station is read through the payload, so a replaced payload changes what this returns.
     */
    val station: Station
        get() = payload.station

    inner class Payload {
        /**
         * The JSON key "stations" is mapped onto a single station object.
         */
        @c_2("stations")
        var station = Station()
    }
}
