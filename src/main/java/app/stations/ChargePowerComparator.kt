package app.stations

import app.models.station.Station

class ChargePowerComparator : Comparator<Station> {
    override fun compare(station1: Station, station2: Station): Int {
        // A null or empty chargePoints list, or a null power, gives a null power here.
        val power1 = station1.chargePoints?.firstOrNull()?.power
        val power2 = station2.chargePoints?.firstOrNull()?.power
        // Stations without power go last; higher power comes first.
        if (power1 == null && power2 == null) return 0
        if (power1 == null) return 1
        if (power2 == null) return -1
        return power2!!.compareTo(power1!!)
    }
}
