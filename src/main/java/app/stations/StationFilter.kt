/*
 * Reorders a response's station list in place so that stations with no prices, or with a first
 * price of "-.---", come last.
 */
package app.stations

import app.models.api.GetStationsResponse
import app.models.station.Station
import java.util.function.Predicate

class StationFilter {
    fun filterResponse(response: GetStationsResponse) {
        moveUnpricedToEnd(response.getStations() as MutableList<Station>)
    }

    // Stations without a usable price are moved to the end of the list
    fun moveUnpricedToEnd(stations: MutableList<Station>) {
        // These stations are collected before removeIf drops them and are then appended, so each
        // group keeps its relative order.
        var movedStations = stations.filter { station -> (station.prices.isEmpty() || (station.prices[0].price == "-.---")) }
        stations.removeIf(UnpricedStationPredicate)
        stations.addAll(movedStations)
    }

    /**
     * Uses the same test as the filter above, so the stations removed are exactly those re-added.
     */
    private object UnpricedStationPredicate : Predicate<Station> {
        override fun test(station: Station): Boolean =
            station.prices.isEmpty() || station.prices[0].price == "-.---"
    }
}
