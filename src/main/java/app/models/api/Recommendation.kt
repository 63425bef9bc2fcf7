/*
 * Holds one refuelling recommendation that Gson fills from JSON (fuel_id goes to fuelId) and that
 * travels between Android components as a Parcelable. Its type picks the icon and decides whether
 * refuelling is advised.
 */
package app.models.api

import android.os.Parcel
import android.os.Parcelable

import de.ralvatia.R

import com.google.gson.annotations.SerializedName

class Recommendation : Parcelable {
    enum class Type { low, mid, high, decreasing, increasing }

    var type: Type = Type.low
    @SerializedName("fuel_id") var fuelId = 0
    var teaser: String? = null
    var body: String? = null

    /**
     * The two trend types share one drawable and high has its own, while low and mid fall through
     * to the default.
     */
    fun icon(): Int {
        return when (type) {
            Type.decreasing, Type.increasing -> R.drawable.flizzi_jein
            Type.high -> R.drawable.flizzi_nein
            else -> R.drawable.flizzi
        }    }

    fun shouldRefuel(): Boolean {
        return listOf(Type.low, Type.increasing).contains(type)
    }

    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A missing type string
     * throws at !!, and an unknown name throws from valueOf.
     */
    constructor(parcel: Parcel) {
        fuelId = parcel.readInt()
        teaser = parcel.readString()
        body = parcel.readString()
        type = Type.valueOf(parcel.readString()!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fuelId)
        dest.writeString(teaser)
        dest.writeString(body)
        dest.writeString(type.toString())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Recommendation> {
            override fun createFromParcel(parcel: Parcel): Recommendation {
                return Recommendation(parcel)
            }

            override fun newArray(size: Int): Array<Recommendation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
