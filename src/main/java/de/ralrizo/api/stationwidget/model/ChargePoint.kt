package de.ralrizo.api.stationwidget.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import zb.g_2
import zb.i_2

@i_2(generateAdapter = true)
data class ChargePoint(
  val evseId: String,
  /** Live availability of this charge point. */
  val availability: Availability,
  /** Date and time of the last update of the availability of this charge point. */
  val availabilityUpdatedAt: Date,
  /** Charging speed of this charge point. */
  val chargingSpeed: SpeedCategory,
  @g_2(name = "connectors")
  val connectorsNullable: List<Connector>?,
  @g_2(name = "maxPowerInKW")
  val maxPowerInKwNullable: Double?,
  /** Location hint. */
  val physicalReference: String?
) : Parcelable {

  /** List of connectors of this charging point. */
  val connectors = connectorsNullable ?: listOf(Connector(ConnectorType.OTHER))

  /** The maximum power this charging point can currently deliver to an EV. */
  val maxPowerInKW = maxPowerInKwNullable ?: 0.0

  /**
   * Convenience property. True, if the availability of this charging point is AVAILABLE.
   */
  val available = availability == Availability.AVAILABLE

  /**
   * Only OUT_OF_SERVICE counts as non-functional; other non-available states are neither available
   * nor non-functional.
   */
  val nonFunctional = availability == Availability.OUT_OF_SERVICE

  override fun describeContents(): Int  = 0

  /**
   * Field order here must match createFromParcel exactly. Each nullable field is preceded by an
   * int flag, 1 present and 0 absent, and the connector list also by its size, e.g. two connectors
   * write 1, 2, then each connector.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(evseId)
    out.writeString(availability.name)
    out.writeSerializable(availabilityUpdatedAt)
    out.writeString(chargingSpeed.name)

    connectorsNullable?.let {
      out.writeInt(1)
      out.writeInt(it.size)
      it.forEach {
        it.writeToParcel(out, flags)
      }
    } ?: run {
      out.writeInt(0)
    }

    maxPowerInKwNullable?.let {
      out.writeInt(1)
      out.writeDouble(it)
    } ?: run {
      out.writeInt(0)
    }

    out.writeString(physicalReference)

  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ChargePoint> = object : Parcelable.Creator<ChargePoint> {
      override fun createFromParcel(source: Parcel): ChargePoint {
        // A null evseId or enum name throws here, and an enum name unknown to this build makes
        // valueOf throw.
        val evseId = source.readString()!!
        val availability = Availability.valueOf(source.readString()!!)
        val availabilityUpdatedAt = source.readSerializable() as Date
        val chargingSpeed = SpeedCategory.valueOf(source.readString()!!)

        // Any nonzero flag counts as present, matching the 1 written for a present list.
        val hasConnectors = source.readInt() != 0
        val connectorsNullable: ArrayList<Connector>? = if (hasConnectors) {
          val size = source.readInt()
          val arrayList: ArrayList<Connector> = ArrayList(size)
          for (i in 0 until size) {
            arrayList.add(Connector.CREATOR.createFromParcel(source))
          }
          arrayList
        } else {
          null
        }

        val maxPowerInKwNullable: Double? = if (source.readInt() != 0) source.readDouble() else null

        val physicalReference = source.readString()

        // Absent connectors stay null here, so the connectors property falls back to a single
        // OTHER connector.
        return ChargePoint(evseId,
          availability,
          availabilityUpdatedAt,
          chargingSpeed,
          connectorsNullable,
          maxPowerInKwNullable,
          physicalReference)
      }

      override fun newArray(size: Int): Array<ChargePoint?> {
        return arrayOfNulls(size)
      }
    }
  }

}
