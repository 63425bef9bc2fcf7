package extensions

import app.models.station.Station

/** The stations AdConfigs.filterKeywords takes ad keywords from when one station is shown: the station itself. */
fun Station.adKeywords(): List<Station> = listOf(this)
