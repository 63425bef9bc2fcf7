/*
 * Records one refuelling and derives display text from it: trip distance, consumption, price per
 * litre and date. Numeric inputs start at -1, meaning not entered. The timestamp is kept as epoch
 * millis and as an ISO string.
 */
package app.models

import android.text.TextUtils
import androidx.databinding.BaseObservable
import app.core2.LocaleHelper
import app.core2.NumberFormatter
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date

class Refill(carId: Int, anteKilometrage: Float) : BaseObservable() {
    @SerializedName("id")
    @JvmField
    var id: Int = 0

    @SerializedName("carId")
    var carId: Int = 0

    @SerializedName("timestamp")
    var isoTimestamp: String? = null

    /**
     * A value of 0 is rebuilt from isoTimestamp on first read and then cached; every write also
     * rewrites isoTimestamp.
     */
    @SerializedName("timestampLong")
    var timestamp: Long = 0
        get() {
            if (field == 0L) {
                if (isoTimestamp != null && isoTimestamp!!.isNotEmpty()) {
                    field = DateTime(isoTimestamp).millis
                }
            }
            return field
        }
        set(value) {
            field = value
            this.isoTimestamp = DateTime(value).toString()
        }

    @SerializedName("kilometrage")
    var kilometrage: Float = -1F

    @SerializedName("anteKilometrage")
    var anteKilometrage: Float = -1F

    @SerializedName("fuelAmount")
    @JvmField
    var fuelAmount: Float = -1F

    @SerializedName("costs")
    @JvmField
    var costs: Float = -1F

    @SerializedName("index")
    @JvmField
    var index: Int = 0

    @SerializedName("stationName")
    private var _stationName: String? = null

    var stationName: String?
        get() = _stationName
        set(value) {
            _stationName = value
        }

    @SerializedName("fuel")
    var fuel: IdNamePair? = null

    init {
        this.carId = carId
        this.anteKilometrage = anteKilometrage
        // Runs through the setter, so a new refill also gets an ISO string for the current time.
        timestamp = System.currentTimeMillis()
    }

    val tripKilometrageText: String
        get() = NumberFormatter.formatDecimal(tripKilometrage().toDouble())

    /**
     * Distance since the previous reading, e.g. 12500 - 12000 = 500; unset -1 values are not
     * checked.
     */
    fun tripKilometrage(): Float {
        return kilometrage - anteKilometrage
    }

    /**
     * Litres per 100 km, e.g. 40 * 100 / 500 = 8; a trip of 0 or less gives 0 instead of dividing.
     */
    private val consumption: Float
        get() = if (tripKilometrage() > 0) {
            fuelAmount * 100 / tripKilometrage()
        } else {
            0f
        }

    /**
     * Price per litre, e.g. 60 / 40 = 1.5; without a positive fuel amount it returns
     * Float.MIN_VALUE, the smallest positive float.
     */
    fun costsPerLiter(): Float {
        return if (fuelAmount > 0) {
            costs / fuelAmount
        } else Float.MIN_VALUE
    }

    val dateText: String
        get() {
            return FORMAT.format(Date(timestamp))
        }

    val fuelAmountText: String
        get() = NumberFormatter.formatDecimal(fuelAmount.toDouble())

    val kilometrageText: String
        get() = NumberFormatter.formatDecimal(kilometrage.toDouble())

    val costsText: String
        get() = NumberFormatter.formatDecimal(costs.toDouble())

    val consumptionText: String
        get() = NumberFormatter.formatWithSuffix(consumption.toDouble(), " l/100km")

    val costsPerLiter: String
        get() = NumberFormatter.formatWithSuffix(costsPerLiter().toDouble(), " \u20ac/l")

    /**
     * Zero and the unset -1 both count as no costs.
     */
    fun hasCosts(): Boolean = costs > 0

    /**
     * Returns false if fuel was never set.
     */
    fun hasFuel(): Boolean = !TextUtils.isEmpty(fuel?.uiName)

    fun hasStationName(): Boolean = !TextUtils.isEmpty(_stationName)

    companion object {
        // Shared by all instances; the locale is read once, when the companion is initialised.
        private val FORMAT: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", LocaleHelper.getLocale())
    }
}
