/*
 * Base class holding the last fix, a requesting flag and two listener lists. Subclasses fill these
 * and notify listeners between start and stop.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build

/* ---------- Base contract & callbacks ---------- */
abstract class LocationSource(
    val context: Context,
) {
    var lastLocation: Location? = null

    /**
     * This is a read-only view of lastLocation, which is null until a result arrives.
     */
    val location: Location? get() = lastLocation

    val singleCallbacks = mutableListOf<LocationListener>()
    val repeatingCallbacks = mutableListOf<LocationListener>()
    /**
     * Subclasses check this flag to avoid issuing a duplicate update request.
     */
    var requesting = false

    fun addSingleCallback(callback: LocationListener) {
        singleCallbacks += callback
    }

    fun addRepeatingCallback(callback: LocationListener) {
        repeatingCallbacks += callback
    }

    /** Generic error fan-out to both single + repeating callbacks. */
    fun notifyError(e: Exception) {
        // Repeating listeners are told first; neither list is cleared here.
        repeatingCallbacks.forEach { it.onError(e) }
        singleCallbacks.forEach { it.onError(e) }
    }

    /** Start (or resume) location updates. */
    abstract fun start()

    /** Stop updates and clear internal state. */
    abstract fun stop()

    companion object LocationAvailabilityChecker {
        fun isLocationEnabled(context: Context): Boolean {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // From API 28 there is a single system toggle. Earlier versions count location as on
            // if either the network or the GPS provider is enabled.
            return if (Build.VERSION.SDK_INT >= 28) {
                lm.isLocationEnabled
            } else {
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                        lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
        }
    }
}
