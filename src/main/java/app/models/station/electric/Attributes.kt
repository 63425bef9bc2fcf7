/*
 * Tariff details for one charge price, copied through a Parcel field by field in one fixed order
 * shared by the Parcel constructor and writeToParcel. The three booleans travel as single bytes, 1
 * for true and 0 for false. chargePointPrices is neither written nor read, so an instance rebuilt
 * from a Parcel has it null.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable

class Attributes() : Parcelable {
    var provider: String = ""
    var tariffName: String = ""
    var url: String = ""
    var monthlyMinSales: Float = 0f
    var totalMonthlyFee: Float = 0f
    var flatRate = false
    var directPayment = false
    var providerCustomerTariff = false
    var currency: String = ""
    var chargePointPrices: List<ChargePointPrice>? = null
    var startTime: Int = 0

    constructor(parcel: Parcel) : this() {
        provider = parcel.readString() ?: ""
        tariffName = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        monthlyMinSales = parcel.readFloat()
        totalMonthlyFee = parcel.readFloat()
        // Any nonzero byte reads as true.
        flatRate = parcel.readByte() != 0.toByte()
        directPayment = parcel.readByte() != 0.toByte()
        providerCustomerTariff = parcel.readByte() != 0.toByte()
        currency = parcel.readString() ?: ""
        startTime = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeString(tariffName)
        parcel.writeString(url)
        parcel.writeFloat(monthlyMinSales)
        parcel.writeFloat(totalMonthlyFee)
        // The integer literals 1 and 0 are taken as Byte values here.
        parcel.writeByte(if (flatRate) 1 else 0)
        parcel.writeByte(if (directPayment) 1 else 0)
        parcel.writeByte(if (providerCustomerTariff) 1 else 0)
        parcel.writeString(currency)
        parcel.writeInt(startTime)
    }

    /**
     * A companion named CREATOR is compiled to a static CREATOR field, which Android looks up when
     * it unparcels the class.
     */
    companion object CREATOR : Parcelable.Creator<Attributes> {
        override fun createFromParcel(parcel: Parcel): Attributes {
            return Attributes(parcel)
        }

        override fun newArray(size: Int): Array<Attributes?> {
            // Unlike ChargePrice, this returns an array of nulls.
            return arrayOfNulls(size)
        }
    }

}
