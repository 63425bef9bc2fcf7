/*
 * Exposes chart data, which may be null, but the getter throws when payload is null. The private
 * setter leaves chart to deserialization.
 */
package app.models.api

import app.models.api.recommendation.ChartData

class GetRecommendationResponse : ApiResponse() {

    var payload: Payload? = null

    val chart: ChartData?
        get() {
            val recommendation = payload!!.chart
            return recommendation
        }

    inner class Payload {
        var chart: ChartData? = null
            private set
    }
}
