/*
 * Turns one raw row, a date string and a numeric price, into a Date and a Float. It orders values
 * by price and gives an x-axis time for each chart type.
 */
package app.models.station.statistics

import org.joda.time.DateTime
import util.DateUtil
import java.util.Date

class ChartValue(item: Array<Any>): Comparable<ChartValue> {

    val date: Date = DateUtil.parse(item[0] as String)
    val price: Float = (item[1] as Double).toFloat()

    fun parseDate(chartType: Statistics.ChartType): Float {
        return when (chartType) {
            Statistics.ChartType.DayView        -> date.time
            Statistics.ChartType.WeekView       -> date.time
            // Month view moves each time to local midnight so all values of one day share an x
            // position. Day and week views use the exact millisecond time.
            Statistics.ChartType.MonthView      -> DateTime(date).withTimeAtStartOfDay().toDate().time
        }.toFloat()
    }

    override fun compareTo(other: ChartValue): Int { return price.compareTo(other.price) }
}
