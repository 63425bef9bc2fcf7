/*
 * Holds one fuel's price and date strings for a station and passes them between Android components
 * as a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so any new field must be added to both at the same position. The computed properties
 * derive display text, a float and epoch milliseconds from the price and date strings. dateString
 * chooses relative or absolute date text from the stored GlobalSettings value.
 */
package app.models.station

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import app.models.GlobalSettings

import enums.PriceDateFormat

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class StationFuel() : Parcelable {
    var fuelId = 0
    var name = ""
    var price = PRICE_DEFAULT_STRING
    var currency = ""
    var source = ""
    var date = ""
    var relativeDate = ""

    constructor(parcel: Parcel) : this() {
        fuelId = parcel.readInt()
        name = parcel.readString() ?: ""
        // A null price from the parcel becomes empty, not PRICE_DEFAULT_STRING, so both
        // price-splitting getters then return empty strings.
        price = parcel.readString() ?: ""
        currency = parcel.readString() ?: ""
        source = parcel.readString() ?: ""
        date = parcel.readString() ?: ""
        relativeDate = parcel.readString() ?: ""
    }

    val postFloatPrice: String
        get() = if (price.isEmpty()) "" else price.substring(price.length-1)
    val preFloatPrice: String
        get() = if (price.isEmpty()) "" else price.substring(0, price.length-1).replace('.', ',')
    val priceFloat: Float
        get() = (price.toFloatOrNull() ?: 0f)
    val timestamp: String
        get() = if (!TextUtils.isEmpty(date)) DateTime(date).toInstant().millis.toString() else ""

    fun dateString(context: Context): String {
        // A missing setting falls back to relative text.
        return when (GlobalSettings.get(context).priceDateFormat ?: PriceDateFormat.Relative) {
            PriceDateFormat.Relative ->
                relativeDate.replace("Sekunden", "Sek.").replace("seconds", "secs").replace("minutes", "mins")
            PriceDateFormat.Datetime ->
                if (date.isNotEmpty()) {
                    // The date must be ISO text without milliseconds; the result is day.month
                    // hours:minutes.
                    ISODateTimeFormat.dateTimeNoMillis().parseDateTime(date).toString("dd.MM HH:mm")
                } else {
                    ""
                }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fuelId)
        dest.writeString(name)
        dest.writeString(price)
        dest.writeString(currency)
        dest.writeString(source)
        dest.writeString(date)
        dest.writeString(relativeDate)
    }

    companion object {
        const val PRICE_DEFAULT_STRING = "-.---"

        @JvmField
        val CREATOR: Parcelable.Creator<StationFuel> = object : Parcelable.Creator<StationFuel> {
            override fun createFromParcel(source: Parcel): StationFuel {
                return StationFuel(source)
            }

            override fun newArray(size: Int): Array<StationFuel?> {
                // Fills the array with empty instances instead of nulls.
                return Array<StationFuel?>(size) { StationFuel() }
            }
        }
    }
}
