/*
 * Callbacks from the station details screen for showing information, editing a fuel price and
 * reporting a station.
 */
package app.stationdetails

interface StationDetailsListener {
    fun showInformation()
    fun editFuelPrice(fuelId: Int)
    fun showReportDialog()
}
