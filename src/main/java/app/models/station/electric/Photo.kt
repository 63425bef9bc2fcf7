/*
 * Wraps a single photo URL so that lists of photos can be written to and read from a Parcel. A
 * null string read back becomes an empty URL.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable

class Photo() : Parcelable {
    var url: String = ""

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    constructor(parcel: Parcel) : this() {
        url = parcel.readString().orEmpty()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(parcel: Parcel): Photo { return Photo(parcel) }

            override fun newArray(size: Int): Array<Photo?> { return arrayOfNulls(size) }
        }
    }

}
