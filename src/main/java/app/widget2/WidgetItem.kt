/*
 * Flattens a station into the strings that one widget row shows. The constructor copies the common
 * fields, then fills either the fuel fields or the electric fields, depending on the power source.
 * Any other source leaves both sets at their defaults. Only element 0 of prices or charge points
 * is read, so a caller that wants one row per price or plug passes a station holding just that
 * entry.
 */
package app.widget2

import app.models.station.Station
import app.models.station.electric.FaultReport
import app.core2.AppLog
import app.core2.ListUtil
import app.core2.LocaleHelper
import enums.PowerSource
import org.joda.time.DateTime
import java.text.SimpleDateFormat

class WidgetItem(station: Station, val powerSource: PowerSource) {
    val stationId: String
    var stationName: String
    var address: String
    var zipCity: String
    var distanceText: String

    var powerText: String? = null
    var plugsText: String? = null
    var faultReport: FaultReport? = null

    var priceValue: String? = null
    var priceSuffix: String? = null
    var fuelName: String? = null
    var dateText: String = ""
    var fuelDate: String = ""

    init {
        stationId = station.id
        stationName = station.name ?: ""
        address = station.address ?: ""
        zipCity = station.zipCity
        distanceText = station.getDistanceText()

        when (powerSource) {
            PowerSource.fuel -> fillFuel(station)
            PowerSource.electric -> fillElectric(station)
            else -> {}
        }
    }

    private fun fillElectric(station: Station?) {
        if (station != null && ListUtil.isNotEmpty(station.chargePoints)) {
            val firstChargePoint = station.chargePoints[0]
            powerText = firstChargePoint.powerText
            plugsText = firstChargePoint.plugsText
            faultReport = station.getGoingElectricData().getFaultReport()
        }
    }

    private fun fillFuel(station: Station?) {
        if (station != null && ListUtil.isNotEmpty(station.prices)) {
            val stationFuel = station.prices[0]

            if (stationFuel.price.isNotEmpty()) {
                // Splits the price text before its last character, so "1.799" gives priceValue
                // "1.79" and priceSuffix "9". These are shown as the big and small digits.
                priceValue = stationFuel.price.substring(0, stationFuel.price.length - 1)
                priceSuffix = stationFuel.price.substring(stationFuel.price.length - 1)
            }
            fuelName = stationFuel.name
            try {
                // The SimpleDateFormat is used only to supply its pattern string to Joda's
                // DateTime.toString.
                dateText = DateTime(stationFuel.date)
                    .toString(
                        SimpleDateFormat("dd.MM HH:mm", LocaleHelper.locale).toPattern()
                    )
                fuelDate = station.fuelDateString
            } catch (ex: java.lang.IllegalArgumentException) {
                dateText = ""
                AppLog.logException(this, ex)
            }
        }
    }
}
