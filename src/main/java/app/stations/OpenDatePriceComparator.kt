/*
 * Orders open stations first, then by a trimmed date of the first price with the larger string
 * first, then by the first price compared as text.
 */
package app.stations

import app.models.station.Station

class OpenDatePriceComparator : Comparator<Station> {
    override fun compare(station1: Station, station2: Station): Int {
        var comparation = station2.isOpen.compareTo(station1.isOpen)
        if (comparation != 0) return comparation

        // When relativeDate is longer than three characters, the date loses its last three
        // characters, so "abcdefgh" becomes "abcde"; any exception, such as an empty prices list
        // or a null field, yields "0".
        var dateTreshold1 = try {
            if (station1.prices?.get(0)?.relativeDate!!.length > 3 && station1.prices?.get(0)?.date!!.length >= 3) {
                // Drop the last three characters of the date
                station1.prices?.get(0)?.date?.substring(0, station1.prices?.get(0)?.date!!.length - 3)
            } else {
                station1.prices?.get(0)?.date
            }
        } catch (e: Exception) {
            "0"
        }
        var dateTreshold2 = try {
            if (station2.prices?.get(0)?.relativeDate!!.length > 3 && station2.prices?.get(0)?.date!!.length >= 3) {
                station2.prices?.get(0)?.date?.substring(0, station2.prices?.get(0)?.date!!.length - 3)
            } else {
                station2.prices?.get(0)?.date
            }
        } catch (e: Exception) {
            "0"
        }

        // The operands are swapped so that the larger date string sorts first.
        comparation = dateTreshold2!!.compareTo(dateTreshold1!!)
        if (comparation != 0) return comparation

        var price1 = if (station1.prices!!.isEmpty()) "-.---" else station1.prices?.get(0)?.price
        var price2 = if (station2.prices!!.isEmpty()) "-.---" else station2.prices?.get(0)?.price

        // A "-.---" price is replaced by "9.999" before the text comparison.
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
