/*
 * Cost details for a station: optional short and long descriptions plus flags for free parking and
 * free charging. Both descriptions stay nullable through the Parcel rather than being turned into
 * empty strings. The flags are written as bytes 1 or 0 after the descriptions, and they are read
 * back in the same order.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable

class Cost() : Parcelable {

    var shortDescription: String? = null
    var longDescription: String? = null
    var isFreeParking: Boolean = false
    var isFreeCharging: Boolean = false

    constructor(parcel: Parcel) : this() {
        shortDescription = parcel.readString()
        longDescription = parcel.readString()
        // Any nonzero byte counts as true.
        isFreeParking = parcel.readByte() != 0.toByte()
        isFreeCharging = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shortDescription)
        parcel.writeString(longDescription)
        parcel.writeByte((if (isFreeParking) 1 else 0).toByte())
        parcel.writeByte((if (isFreeCharging) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cost> = object : Parcelable.Creator<Cost> {
            override fun createFromParcel(parcel: Parcel) = Cost(parcel)
            // Returns an array of nulls.
            override fun newArray(size: Int) = arrayOfNulls<Cost>(size)
        }
    }

}
