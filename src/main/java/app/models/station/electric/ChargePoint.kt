/*
 * One group of identical charging plugs at a station, with text getters that build labels such as
 * count, plug name and power. count, plugType, power, energy and duration go through the Parcel in
 * matching order. isSelected is not parcelled, so a copy rebuilt from a Parcel starts unselected.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable

import app.models.IdNamePair

import com.google.gson.annotations.SerializedName

class ChargePoint() : Parcelable {

    var count = 0
    @SerializedName("plugtype")
    var plugType : IdNamePair? = null
    var power = 0f
    var energy = 0f
    var duration = 0f
    var isSelected = false

    constructor(parcel: Parcel) : this() {
        count = parcel.readInt()
        plugType = parcel.readParcelable(IdNamePair::class.java.classLoader)
        power = parcel.readFloat()
        energy = parcel.readFloat()
        duration = parcel.readFloat()
    }

    val countText: String
        get() {
            // A count of 2 gives "2x".
            return "${count}x"
        }

    val plugsText: String
        get() {
            val sb = StringBuilder()
            sb.append(countText)
            // A null plugType shows up as the text "null".
            sb.append(" ${plugType?.uiName}")
            return sb.toString();
        }

    val powerText: String
        get() = if (power >= 10) power.toString().replace(".0", "") else power.toString()
    val summaryText: String
        get() = plugsText + " " + powerText + "kW"

    val kw: Float
        get() = energy * 60 / duration
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeParcelable(plugType, flags);
        parcel.writeFloat(power);
        parcel.writeFloat(energy);
        parcel.writeFloat(duration);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChargePoint> = object : Parcelable.Creator<ChargePoint> {
            override fun createFromParcel(parcel: Parcel): ChargePoint {
                return ChargePoint(parcel)
            }

            override fun newArray(size: Int): Array<ChargePoint?> {
                return Array<ChargePoint?>(size) { ChargePoint() }
            }
        }
    }
}
