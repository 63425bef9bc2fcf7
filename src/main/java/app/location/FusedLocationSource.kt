/*
 * Feeds the listener lists of LocationSource from the fused location provider. start checks that
 * location is enabled and allowed, then registers one callback that runs on the main looper; stop
 * unregisters it and resets state. Each result is stored as lastLocation and sent to every
 * repeating listener and to the single listeners waiting at that moment. Lost availability or a
 * failed request is passed to listeners as an error instead.
 */
package app.location

import android.content.Context
import android.os.Looper
import app.core2.AppLog
import app.core2.RouteSettings
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/* ---------- Fused provider implementation (Google Play Services) ---------- */
class FusedLocationSource(context: Context) : LocationSource(context) {

    private val fusedClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationAvailability(availability: LocationAvailability) {
            super.onLocationAvailability(availability)
            if (!availability.isLocationAvailable) {
                // This only reports errors and keeps listeners registered, so a single listener
                // can still receive a later result.
                repeatingCallbacks.forEach { it.onError(Exception("No location available")) }
                singleCallbacks.forEach { it.onError(Exception("No location available")) }
            }
        }

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            lastLocation = locationResult.lastLocation
            AppLog.debug("$this::onLocationResult", lastLocation.toString())

            // Single listeners are copied and then cleared before delivery, so each gets at most
            // one call; they are cleared even when lastLocation is null.
            val singlesSnapshot = singleCallbacks.toList()
            singleCallbacks.clear()

            lastLocation?.let { loc ->
                repeatingCallbacks.forEach { it.onLocation(loc) }
                singlesSnapshot.forEach { it.onLocation(loc) }
            }
        }
    }

    override fun start() {
        // Guard: services disabled
        if (!LocationAvailabilityChecker.isLocationEnabled(context)) {
            // This returns without setting requesting, so a later start checks the system setting
            // again.
            repeatingCallbacks.forEach { it.onError(Exception("Location services are disabled")) }
            singleCallbacks.forEach { it.onError(Exception("Location services are disabled")) }
            return
        }

        // Only request when allowed and not already requesting
        if (!RouteSettings.canRequestLocation(context) || requesting) return

        // The flag is set before the asynchronous request, so a second start while one is pending
        // returns at the guard above.
        requesting = true
        val request = LocationRequest.create().apply {
            interval = 10_000L
            isWaitForAccurateLocation = false
        }

        // Only request failure is handled here; fixes and availability changes arrive through
        // locationCallback.
        fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
            .addOnFailureListener { e -> handleRequestFailure(e) }
    }

    override fun stop() {
        // This removes the same callback object that start registered, which lets start request
        // again afterwards.
        fusedClient.removeLocationUpdates(locationCallback)
        fusedClient.flushLocations()
        lastLocation = null
        requesting = false
    }

    /**
     * This tells all listeners about the failure, then clears requesting so that a later start can
     * retry.
     */
    private fun handleRequestFailure(e: Exception) {
        notifyError(e)
        fusedClient.removeLocationUpdates(locationCallback)
        requesting = false
    }
}
