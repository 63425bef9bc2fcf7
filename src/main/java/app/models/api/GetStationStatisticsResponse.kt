/*
 * Carries station statistics in a payload that stays null unless the reply supplies one.
 */
package app.models.api

import app.models.station.statistics.Statistics

class GetStationStatisticsResponse : ApiResponse() {
    var payload: Payload? = null

    class Payload {
        var statistics: MutableList<Statistics>? = ArrayList()
    }
}
