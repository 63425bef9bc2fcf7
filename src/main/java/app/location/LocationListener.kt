/*
 * Receives one fix or error at a time from a LocationSource.
 */
package app.location

import android.location.Location

interface LocationListener {
    fun onLocation(location: Location)
    fun onError(e: Exception)
}
