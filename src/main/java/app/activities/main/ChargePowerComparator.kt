/*
 * Orders stations by the power of their first charge point, highest first, because o2's value is
 * placed before o1's; an empty list or null power counts as 0.
 */
package app.activities.main

import app.models.station.Station

internal class ChargePowerComparator : Comparator<Station?> {
        override fun compare(o1: Station?, o2: Station?): Int {
            val f1: Float =
                if (o2!!.chargePoints!!.isNotEmpty()) o2!!.chargePoints?.get(0)!!.power ?: 0.0f else 0.0f
            val f2: Float =
                if (o1?.chargePoints!!.isNotEmpty()) o1!!.chargePoints?.get(0)!!.power ?: 0.0f else 0.0f

            return compareValues(f1, f2)
        }
    }
