/*
 * Orders stations by zip code ascending; null zip codes come first.
 */
package app.activities.main

import app.models.station.Station

internal class ZipCodeComparator : Comparator<Station?> {
        override fun compare(o1: Station?, o2: Station?): Int {
            return compareValues(o1?.zipCode, o2?.zipCode)
        }
    }
