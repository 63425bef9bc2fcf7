/*
 * Response naming three stations: best budget, cheapest and nearest. The payload starts as an
 * empty Payload, so each getter returns null until its station is set.
 */
package app.models.api

import app.models.station.Station

class GetBudgetCalculationResponse : ApiResponse() {

    var payload: Payload? = Payload()

    val bestBudget: Station?
        get() = payload?.bestBudget

    val cheapest: Station?
        get() = payload?.cheapest

    val nearest: Station?
        get() = payload?.nearest

    inner class Payload {

        var bestBudget: Station? = null
        var cheapest: Station? = null
        var nearest: Station? = null
    }
}
