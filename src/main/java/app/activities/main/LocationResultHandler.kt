/*
 * Handles repeated location updates after the first one. Each fix hides the error banner, goes
 * through LocationCallback's refresh decision, stores the user position and loads any pending
 * station. An error clears the position and the received flag, so the next fix is treated as the
 * first again.
 */
package app.activities.main

import android.location.Location
import android.view.View
import android.widget.Toast
import de.ralvatia.R
import app.location.LocationListener
import app.core2.AppLog
import app.core2.ViewUtils

class LocationResultHandler(
        private val activity: MainActivity,
        private val locationCallback: LocationCallback
    ) : LocationListener {
        override fun onError(e: Exception) {
            // Resetting the flag lets the next successful fix recompute distances and re-sort.
            if (activity.locationReceived) {
                activity.locationReceived = false
            }
            ViewUtils.run { activity.findViewById<View>(R.id.locationErrorMessge).setVisible(true) }
            AppLog.warnException(this, e)
            Toast.makeText(activity, R.string.location_error_toast, Toast.LENGTH_SHORT).show()
            activity.searchSettings.setUserLatLon(null)
            activity.loadPendingStation()
        }

        override fun onLocation(location: Location) {
            ViewUtils.run { activity.findViewById<View>(R.id.locationErrorMessge).setVisible(false) }
            LocationCallback.forwardLocation(locationCallback, location)

            // Only the first fix since an error, or since start, recomputes every station's
            // distance from this location and re-sorts. It is skipped while a load is running,
            // because new results will replace the list anyway.
            if (!activity.locationReceived && !activity.isProgressVisible) {
                activity.locationReceived = true
                if (!activity.stations.isEmpty()) {
                    for (station2 in activity.stations) {
                        station2.setDistanceData(location)
                    }
                    activity.sortStations()
                }
            }
            activity.searchSettings.setUserLatLon(location)
            activity.loadPendingStation()
        }
    }
