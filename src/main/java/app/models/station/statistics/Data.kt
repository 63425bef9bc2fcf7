/*
 * Holds one fuel type's chart: the axis bounds, the series and the chart type, all mapped by Gson.
 * The x bounds are kept as strings and parsed to Date on request.
 */
package app.models.station.statistics

import fuel.FuelType
import com.google.gson.annotations.SerializedName
import util.DateUtil
import java.util.Date

class Data {

    var fuelType: FuelType? = null

    @SerializedName("y_max")
    var yMax: Float = 0f

    @SerializedName("y_min")
    var yMin: Float = 0f

    var chartData: List<ChartData> = ArrayList()

    @SerializedName("x_min")
    var xMinString: String? = ""
    /**
     * A null bound is parsed as "00:00" instead.
     */
    fun getXMin(): Date { return DateUtil.parse(xMinString ?: "00:00") }

    @SerializedName("x_max")
    var xMaxString: String? = ""
    fun getXMax(): Date { return DateUtil.parse(xMaxString ?: "00:00") }

    @SerializedName("type")
    var chartType: Statistics.ChartType = Statistics.ChartType.DayView
}
