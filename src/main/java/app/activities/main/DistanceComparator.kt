package app.activities.main

import app.models.station.Station
import app.models.station.StationFuel
import enums.MissingPriceMode

/**
 * Sorts by distance. In EndOfList mode, a station with no prices or with the StationFuel.PRICE_DEFAULT_STRING placeholder
 * has its distance multiplied by 999999, so it sorts after priced stations unless its distance is
 * 0.
 */
internal class DistanceComparator(private val missingPrice: MissingPriceMode?) :
        Comparator<Station?> {
        /**
         * Both stations and their prices lists must be non-null; the !! operators throw otherwise.
         */
        override fun compare(o1: Station?, o2: Station?): Int {
            // For example, a priceless station 0.5 km away compares as 499999.5, after a priced
            // one 20 km away.
            val LARGE_DISTANCE = 999999
            val d1 =
                if (missingPrice === MissingPriceMode.EndOfList && (o1!!.prices!!.isEmpty() || o1.prices!![0].price == StationFuel.PRICE_DEFAULT_STRING)
                ) (LARGE_DISTANCE * o1!!.distance) else o1!!.distance
            val d2 =
                if (missingPrice === MissingPriceMode.EndOfList && (o2!!.prices!!.isEmpty() || o2.prices!![0].price == StationFuel.PRICE_DEFAULT_STRING)
                ) (LARGE_DISTANCE * o2!!.distance) else o2!!.distance

            // Equal adjusted distances compare as 0.
            return compareValues(d1, d2)
        }
    }
