/*
 * Links an id and a type to optional Attributes and parcels all three in the order id, type,
 * attributes. The attributes object is nested through writeParcelable, so its own CREATOR rebuilds
 * it on read.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable

class ChargePrice() : Parcelable {

    var id: String = ""
    var type: String = ""
    var attributes: Attributes? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        // The Attributes class loader lets the nested CREATOR be found; a null written here reads
        // back as null.
        attributes = parcel.readParcelable(Attributes::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeParcelable(attributes, flags)
    }

    companion object CREATOR : Parcelable.Creator<ChargePrice> {
        override fun createFromParcel(parcel: Parcel): ChargePrice {
            return ChargePrice(parcel)
        }

        override fun newArray(size: Int): Array<ChargePrice?> {
            // Fills the array with empty instances instead of nulls.
            return Array<ChargePrice?>(size) { ChargePrice() }
        }
    }
}
