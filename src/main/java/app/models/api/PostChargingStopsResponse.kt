/*
 * Gson target for a charging-stops reply. The payload holds the start and end battery state, trip
 * totals for distance and energy, and the list of stops. Each stop pairs a station with battery
 * bounds, plug type, minutes and distances. Fields are read-only or have private setters, and all
 * start with default values, so code here only reads them and their content comes from
 * deserialization. The payload stays null until a reply sets it.
 */
package app.models.api

import app.models.station.Station
import com.google.gson.annotations.SerializedName

class PostChargingStopsResponse : ApiResponse() {
    var payload: Payload? = null
        private set

    class Payload {
        @SerializedName("start")
        val chargingStopStart = ChargingStopStart()

        @SerializedName("end")
        val chargingStopEnd = ChargingStopEnd()

        val predictedChargingStopsCount = 0

        val calculatedChargingStopsCount = 0

        val predictedTotalKwhUsage = 0.0

        val calculatedTotalKwhUsage = 0.0

        val totalDistance = 0.0

        val totalDistanceWithoutDetours = 0.0

        val totalKwhToRecharge = 0.0

        val allowedBatteryConsumption = 0.0
        val availableRangeForFullSoc = 0.0

        val chargingStops: List<ChargingStops> = emptyList()
    }

    class ChargingStopStart {
        val battery = 0.0

        val distance = 0.0

        val minutes = 0
    }

    class ChargingStopEnd {
        val battery = 0.0
    }

    class ChargingStops {
        val station: Station

        @SerializedName("battery_min")
        var batteryMin = 0.0
            private set

        @SerializedName("battery_max")
        var batteryMax = 0.0
            private set

        @SerializedName("plugtype")
        val plugType = ""
        var minutes = 0
            private set

        var distance = 0.0
            private set

        var detour = 0.0
            private set

        var remainingDistance = 0.0
            private set

        val coords: List<Double> = emptyList()

        /**
         * Starts as an empty Station, so a stop created through the constructor always has a
         * station.
         */
        init {
            station = Station()
        }
    }
}
