package app.widget2

import android.os.Parcel
import app.models.station.Station

internal object StationCopier {
    // Copies a station by writing it to a parcel and reading it back
    @JvmStatic
    fun copyStation(item: Station): Station {
        val parcelToClone = Parcel.obtain()
        item.writeToParcel(parcelToClone, 0)
        // Rewind the parcel so createFromParcel reads from the first byte written above.
        parcelToClone.setDataPosition(0)
        val clonedStation: Station = Station.CREATOR.createFromParcel(parcelToClone)!!
        parcelToClone.recycle()
        return clonedStation
    }
}
