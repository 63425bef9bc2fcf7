/*
 * Holds a postal address whose parts may all be null, and writes it to and reads it back from a
 * Parcel.
 */
package de.ralrizo.api.stationwidget.model

import android.os.Parcel
import android.os.Parcelable
import zb.i_2

@i_2(generateAdapter = true)
data class PostalAddress(
  /** Town, city or district **/
  val locality: String? = null,
  /** Zip code **/
  val postalCode: String? = null,
  /** Street with house numbers **/
  val streetAddress: List<String>? = null
) : Parcelable {

  override fun describeContents(): Int  = 0

  /**
   * The three fields are written in a fixed order that createFromParcel reads back in the same
   * order, so both must change together.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(locality)
    out.writeString(postalCode)
    out.writeStringList(streetAddress)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PostalAddress> = object : Parcelable.Creator<PostalAddress> {
      // createStringArrayList gives null where writeStringList wrote a null list, so a missing
      // street address stays null.
      override fun createFromParcel(source: Parcel): PostalAddress = PostalAddress(
        source.readString(),
        source.readString(),
        source.createStringArrayList()
      )
      override fun newArray(size: Int): Array<PostalAddress?> {
        return arrayOfNulls(size)
      }
    }
  }

}
