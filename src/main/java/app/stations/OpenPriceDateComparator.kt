/*
 * Orders open stations first, then by the first price compared as text, then by that price's date
 * with the larger string first.
 */
package app.stations

import app.models.station.Station

class OpenPriceDateComparator : Comparator<Station> {
    override fun compare(station1: Station, station2: Station): Int {
        // Comparing station2 to station1 puts true before false, so open stations come first.
        var comparation = station2.isOpen.compareTo(station1.isOpen)
        if (comparation != 0) return comparation

        var price1 =
            if (station1.prices?.isEmpty() == true) "-.---" else station1.prices?.get(0)?.price
        var price2 =
            if (station2.prices?.isEmpty() == true) "-.---" else station2.prices?.get(0)?.price

        if (price1 == "-.---") {
            price1 = "9.999"
        }
        if (price2 == "-.---") {
            price2 = "9.999"
        }

        comparation = price1!!.compareTo(price2!!)
        if (comparation != 0) return comparation

        // An empty list gives "-.---" for both dates, so they tie; any exception here, such as a
        // null date, makes the two stations equal.
        return try {
            var date1 =
                if (station1.prices?.isEmpty() == true) "-.---" else station1.prices?.get(0)?.date
            var date2 =
                if (station2.prices?.isEmpty() == true) "-.---" else station2.prices?.get(0)?.date
            date2!!.compareTo(date1!!)
        } catch (e: Exception) {
            0
        }
    }
}
