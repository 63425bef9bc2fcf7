/*
 * A single fault report with a creation timestamp string and free text, parcelled with createdAt
 * first and text second. hasData tells whether either field carries content. createdAtFormatted
 * turns the timestamp into day.month.year text through Joda's DateTime parsing and shows nothing
 * when no timestamp is set.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import org.joda.time.DateTime

class FaultReport() : Parcelable {

    var createdAt: String = ""
    var text: String = ""

    constructor(parcel: Parcel) : this() {
        createdAt = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
    }

    fun hasData(): Boolean {
        // Joining both strings means the result is true when at least one of them is non-empty.
        return !TextUtils.isEmpty(text + createdAt)
    }

    val createdAtFormatted: String
        get() = if (createdAt.isNotEmpty()) DateTime(createdAt).toString("dd.MM.YYYY") else ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(createdAt)
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaultReport> = object : Parcelable.Creator<FaultReport> {
            override fun createFromParcel(source: Parcel): FaultReport {
                return FaultReport(source)
            }

            override fun newArray(size: Int): Array<FaultReport?> {
                // Returns an array of nulls.
                return arrayOfNulls(size)
            }
        }
    }
}
