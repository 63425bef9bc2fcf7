/*
 * Orders stations by the first price's float value, cheapest first. An empty price list or the
 * placeholder price string counts as Float.MAX_VALUE, so those stations sort after every priced
 * one.
 */
package app.activities.main

import app.models.station.Station
import app.models.station.StationFuel

internal class PriceFloatComparator : Comparator<Station?> {
        override fun compare(o1: Station?, o2: Station?): Int {
            val MAX = Float.MAX_VALUE
            val f1 =
                if (!o1!!.prices!!.isEmpty() && o1.prices!![0].price != StationFuel.PRICE_DEFAULT_STRING)
                    (o1.prices!![0].priceFloat) else MAX
            val f2 =
                if (!o2!!.prices!!.isEmpty() && o2.prices!![0].price != StationFuel.PRICE_DEFAULT_STRING)
                    (o2.prices!![0].priceFloat) else MAX

            return compareValues(f1, f2)
        }
    }
