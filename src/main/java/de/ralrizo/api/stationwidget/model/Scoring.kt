/*
 * Holds one float total score and implements Parcelable by hand, writing and reading only that
 * float. It is also annotated for a generated JSON adapter.
 */
package de.ralrizo.api.stationwidget.model

import android.os.Parcel
import android.os.Parcelable

import zb.JsonClass

@JsonClass(generateAdapter = true)
data class Scoring(
    val totalScore: Float
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Scoring> {
        override fun createFromParcel(parcel: Parcel): Scoring {
            // Reads the single float written by writeToParcel; any added field must be written and
            // read in the same order.
            return Scoring(parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Scoring?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(totalScore)
    }
}
