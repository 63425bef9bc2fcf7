/*
 * Holds one named chart series. Its raw rows are turned into ChartValue objects on the first read
 * of parsedValues, and it keeps padded price bounds.
 */
package app.models.station.statistics

class ChartData {

    val values: List<Array<Any>> = ArrayList()
    private val parsedList = mutableListOf<ChartValue>()
    val parsedValues: List<ChartValue>
        get() {
            // Parses only while the cache is empty, so an empty values list is scanned again on
            // every read.
            if (parsedList.isEmpty()) { for (d in values) { parsedList.add(ChartValue(d)) } }
            return parsedList
        }

    var name: String = ""

    private val pricePadding = 0.09
    var priceMax = Double.MAX_VALUE
        set(value) { field = value + (pricePadding / 5) }
    var priceMin = 0.0
        set(value) { field = value - pricePadding }
}
