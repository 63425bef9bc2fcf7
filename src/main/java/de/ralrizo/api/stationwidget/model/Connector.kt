/*
 * Wraps one connector type and passes it through a Parcel as its enum name.
 */
package de.ralrizo.api.stationwidget.model

import android.os.Parcel
import android.os.Parcelable
import zb.i_2

@i_2(generateAdapter = true)
data class Connector(val type: ConnectorType) : Parcelable {

  override fun describeContents(): Int  = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(type.name)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Connector> = object : Parcelable.Creator<Connector> {
      // Throws if the string read is null or no ConnectorType has that name, so the parcel must
      // come from writeToParcel.
      override fun createFromParcel(source: Parcel): Connector = Connector(ConnectorType.valueOf(source.readString()!!))

      override fun newArray(size: Int): Array<Connector?> {
        return arrayOfNulls(size)
      }
    }
  }

}
