/*
 * Orders stations by distance rounded to one decimal, then by the first listed price compared as
 * text.
 */
package app.stations

import app.models.station.Station
import kotlin.math.roundToInt

class DistancePriceComparator : Comparator<Station> {
    override fun compare(station1: Station, station2: Station): Int {
        // Scaling by ten and rounding turns both 1.16 and 1.24 into 12, so they tie and the price
        // decides.
        var comparation = (station1.distance * 10).roundToInt().compareTo(
            (station2.distance * 10).roundToInt()
        )
        if (comparation != 0) return comparation

        var price1 = if (station1.prices?.isEmpty() == true) "-.---" else station1.prices?.get(0)?.price
        var price2 = if (station2.prices?.isEmpty() == true) "-.---" else station2.prices?.get(0)?.price

        // An empty price list and a listed "-.---" price both become "9.999" before the text
        // comparison.
        if (price1 == "-.---") {
            price1 = "9.999"
        }
        if (price2 == "-.---") {
            price2 = "9.999"
        }

        comparation = price1!!.compareTo(price2!!)
        return comparation
    }
}
