/*
 * Orders stations newest fuel timestamp first; the swapped arguments put null timestamps last.
 */
package app.activities.main

import app.models.station.Station

internal class FuelTimestampComparator : Comparator<Station?> {
        override fun compare(o1: Station?, o2: Station?): Int {
            return compareValues(o2?.getFuelTimestamp(), o1?.getFuelTimestamp())
        }
    }
