/*
 * Receives the first location result, or error, from the location source. It shows or hides the
 * location error banner and loads any pending station. It then registers a LocationResultHandler
 * for repeated updates, which forwards each fix back through forwardLocation. handleLocation
 * decides whether a fix is worth a new search, updates the search coordinates only in
 * user-position mode, and starts the refresh after a short delay.
 */
package app.activities.main

import android.location.Location
import android.view.View
import android.widget.Toast
import app.models.profile.SearchProfile
import com.google.android.gms.maps.model.LatLng
import de.ralvatia.R
import app.location.LocationListener
import enums.SearchMode
import app.core2.AppLog
import app.core2.DelayedRunner
import util.LocationUtils
import app.core2.ViewUtils

class LocationCallback(private val activity: MainActivity) : LocationListener {
        /**
         * Even after an error, a repeating handler is registered so later fixes still arrive. The
         * user position is cleared, and a search with no text falls back to fixed coordinates so a
         * refresh has somewhere to search.
         */
        override fun onError(e: Exception) {
            activity.locationProvider?.addRepeatingCallback(createErrorCallback())
            AppLog.warnException(this, e)

            Toast.makeText(activity, R.string.location_error_toast, Toast.LENGTH_SHORT).show()
            ViewUtils.run { activity.findViewById<View>(R.id.locationErrorMessge).setVisible(true) }
            activity.searchSettings.setUserLatLon(null)
            val profile = SearchProfile.get(activity)
            if (!profile.searchText.hasText()) {
                profile.searchText.setCoordinates(LatLng(49.804, 9.98))
            }

            // The search runs only if nothing has been refreshed yet, no load is in progress, and
            // the mode is not user position, since that mode has no position to search from.
            // Otherwise only the no-results text is updated, which then reports the missing
            // location.
            if (activity.lastRefreshTime == null && !activity.isProgressVisible && profile.searchMode !== SearchMode.UserPosition) {
                activity.refreshSearch("ILocationCallback::onFailure")
            } else {
                activity.updateNoResultsText()
            }
            activity.loadPendingStation()
        }

        /**
         * The pending station is loaded here because loadPendingStation passes the activity's
         * location into the details request.
         */
        override fun onLocation(location: Location) {
            ViewUtils.run { activity.findViewById<View>(R.id.locationErrorMessge).setVisible(false) }
            forwardLocation(this, location)
            activity.loadPendingStation()
            activity.locationProvider?.addRepeatingCallback(createErrorCallback())
        }

        fun createErrorCallback(): LocationResultHandler {
            return LocationResultHandler(activity, this)
        }

        /**
         * Only a fix in user-position mode moves the search coordinates. In other modes a fix
         * triggers a refresh only when none has completed yet.
         */
        private fun handleLocation(sourceLocation: Location) {
            val profile = SearchProfile.get(activity)
            val isUserPosition = profile.searchMode === SearchMode.UserPosition
            // Refresh on the first location, or when the user position moved more than 3 km
            val shouldRefresh = activity.lastRefreshTime == null || (isUserPosition &&
                        LocationUtils.distanceBetween(
                            profile.searchText.latLng,
                            LatLng(sourceLocation.latitude, sourceLocation.longitude)
                        ) > 3000.0f)

            // A load already in progress suppresses the refresh. The 250 ms delay lets the new
            // coordinates be stored before refreshSearch reads them.
            if (shouldRefresh && !activity.isProgressVisible) {
                if (isUserPosition) {
                    profile.searchText.setCoordinates(sourceLocation)
                }
                DelayedRunner.scheduleDelayed(
                    250L, Runnable { refreshFromLocation(activity) })
            }
        }

        companion object {
            /**
             * This is the only way for LocationResultHandler to reach the private handleLocation.
             */
            fun forwardLocation(callback: LocationCallback, location: Location) {
                callback.handleLocation(location)
            }

            private fun refreshFromLocation(activity: MainActivity) {
                activity.refreshSearch("ILocationCallback::onSuccess")
            }
        }
    }
