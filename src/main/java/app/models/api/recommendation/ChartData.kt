/*
 * Holds the data for a recommendation chart: axis bounds, points, an average, typed periods and
 * price bands, plus title and footer texts. The JSON keys x_max, x_min, y_max, y_min and
 * price_ranges map onto the camel-case fields. getFooter builds the footer line from these fields.
 */
package app.models.api.recommendation

import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import app.models.api.Recommendation
import com.google.gson.annotations.SerializedName
import de.ralvatia.R
import org.joda.time.DateTime
import java.util.Date

@StabilityInferred(parameters = 0)
class ChartData{
    @SerializedName("x_max")
    private var xMax: Date? = null
    @SerializedName("x_min")
    private var xMin: Date? = null
    @SerializedName("y_max") var yMax = 0f
    @SerializedName("y_min") var yMin = 0f
    var legend: Map<Recommendation.Type, String>? = null
    val values: MutableList<Value> = ArrayList()
    var average = 0f
    var title: String? = null
    var footer: String? = null
    var periods: MutableList<Period> = ArrayList()
    @SerializedName("price_ranges")
    var priceRanges: MutableList<PriceRange> = ArrayList()

    /**
     * A non-empty footer wins and is wrapped in the cdata_formatter string. Otherwise increasing
     * names the time of xMax and decreasing the time of xMin, as HH:mm (e.g. 14:30). Any other or
     * null type gives an empty string.
     */
    fun getFooter(context: Context, type: Recommendation.Type?): String {
        return if (!TextUtils.isEmpty(footer)) {
            context.getString(R.string.cdata_formatter, footer)
        } else when (type) {
            Recommendation.Type.increasing -> context.getString(
                R.string.recommendation_information_increasing,
                DateTime(xMax).toString("HH:mm")
            )
            Recommendation.Type.decreasing -> context.getString(
                R.string.recommendation_information_decreasing,
                DateTime(xMin).toString("HH:mm")
            )
            else -> ""
        }
    }
}
