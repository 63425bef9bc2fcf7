package sorting

import app.activities.main.ChargePowerComparator
import app.activities.main.FuelTimestampComparator
import app.activities.main.DistanceComparator
import app.activities.main.PriceFloatComparator
import app.activities.main.ZipCodeComparator
import app.models.station.Station
import enums.SortMode

/** The station order of each sort mode, the same choice MainActivity.sortStations makes. */
object StationComparators {
    /** Distance sorts by plain distance here: without a context the missing-price setting is not read. */
    fun forSortMode(sortMode: SortMode?): Comparator<Station?> = when (sortMode) {
        SortMode.Distance -> DistanceComparator(null)
        // A null sort mode, Zip and DorraFen all fall through to the zip-code order below.
        SortMode.Price -> PriceFloatComparator()
        SortMode.KW -> ChargePowerComparator()
        SortMode.Actuality -> FuelTimestampComparator()
        else -> ZipCodeComparator()
    }
}
