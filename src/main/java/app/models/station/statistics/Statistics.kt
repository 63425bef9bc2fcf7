/*
 * Groups chart data per fuel, keyed by fuel id, together with a title and text, and reports which
 * fuel types have chart series. Each read of data stamps every entry's fuelType from its key, so
 * entries filled in by deserialization also get their type.
 */
package app.models.station.statistics

import fuel.FuelType
import com.google.gson.annotations.SerializedName

class Statistics {

    var title: String = ""
    var text: String = ""
    var data: HashMap<Int, Data> = HashMap()
        get() {
            for ((i, value) in field) { value.fuelType = FuelType.fuelType(i) }
            return field
        }
    val chartType: ChartType get() {
        // The chart type of the entry with key 1 stands for the whole set, falling back to DayView
        // when that entry is missing.
        return data.get(1)?.chartType ?: ChartType.DayView
    }

    init {
        // Each entry's fuel type is derived from its map key
        for ((i, value) in data) { value.fuelType = FuelType.fuelType(i) }
    }

    fun hasFuelType(fuelType: FuelType): Boolean {
        // Returns false when the fuel id has no entry or its series list is empty.
        return data[fuelType.id]?.chartData?.isNotEmpty() ?: false
    }

    /**
     * The serialized names map the JSON type strings to these constants.
     */
    enum class ChartType {
        @SerializedName("dayView")         DayView,
        @SerializedName("weekView")        WeekView,
        @SerializedName("monthView")       MonthView
    }
}
