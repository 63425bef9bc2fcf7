package util

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/** Checks on and distances between coordinates. */
object LocationUtils {

    /**
     * Within the coordinate ranges and not the 0/0 point, which the app treats as "no location"
     * elsewhere too.
     */
    fun isValid(location: Location): Boolean = isValid(location.latitude, location.longitude)

    fun isValidLocation(location: Location?): Boolean = location != null && isValid(location)

    /** Great-circle distance in metres. */
    fun distanceBetween(from: LatLng, to: LatLng): Float {
        val results = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        // The array has room for the distance only; index 0 holds it in metres.
        return results[0]
    }

    /**
     * The ranges are inclusive, so 90 and 180 pass; NaN fails every range check.
     */
    private fun isValid(lat: Double, lon: Double): Boolean =
        lat in -90.0..90.0 && lon in -180.0..180.0 && !(lat == 0.0 && lon == 0.0)
}
