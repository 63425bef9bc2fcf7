/*
 * Handles the result of a charging-stops request for the profile's electric route. On success it
 * fills in the route's stops and its start and end points, then clears the status and error. On
 * failure it turns the HTTP status into a plain-text error. Both paths end in
 * onElectricRouteLoaded, which decides what to show based on whether that error is empty.
 */
package app.activities.main

import android.text.Html
import app.models.api.PostChargingStopsResponse
import app.models.profile.SearchProfile
import de.ralvatia.R
import app.api2.DownloadCallback
import app.core2.AppLog

internal class ChargingStopsCallback(
        private val profile: SearchProfile,
        private val activity: MainActivity
    ) : DownloadCallback<PostChargingStopsResponse> {
        override fun onDownloaded(result: PostChargingStopsResponse) {
            val electricRoute = profile.electricRoute!!
            // A missing payload becomes an empty list and default start and end points, so later
            // readers of the route never see null here.
            electricRoute.chargingStops = result.payload?.chargingStops
                ?: ArrayList()
            electricRoute.chargingStopStartPoint =
                result.payload?.chargingStopStart ?: PostChargingStopsResponse.ChargingStopStart()
            electricRoute.chargingStopEndPoint =
                result.payload?.chargingStopEnd ?: PostChargingStopsResponse.ChargingStopEnd()
            // A status of 0 and an empty error mark success. onElectricRouteLoaded treats a
            // non-empty error as failure and clears the results.
            electricRoute.statusCode = 0
            electricRoute.error = ""
            activity.onElectricRouteLoaded()
        }

        override fun onFailed(e: Exception, statusCode: Int) {
            // Html.fromHtml(...).toString() turns the markup into plain text, so the heading tags
            // only shape the message and do not reach the view. For a 400, onElectricRouteLoaded
            // still draws the route even though results are cleared.
            profile.electricRoute!!.error = if (statusCode == 400) {
                Html.fromHtml(
                    "<h1><strong>" + activity.getString(R.string.no_charging_needed_error_title) + "</strong></h1><br />" +
                            activity.getString(R.string.no_charging_needed_error),
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            } else if (statusCode == 404) {
                Html.fromHtml(
                    "<h1><b>" + activity.getString(R.string.no_charging_point_found_error_title) + "</b></h1><br />" +
                            activity.getString(R.string.no_charging_point_found_error),
                    Html.FROM_HTML_MODE_COMPACT
                ).toString()
            } else if (statusCode == 422) {
                // With a vehicle selected, a 422 leaves the error empty. onElectricRouteLoaded
                // then takes its success branch and shows whatever charging stops the route
                // already held.
                if (!profile.electricParams.selectedVehicle.isNullOrEmpty()) {
                    ""
                } else {
                    Html.fromHtml(
                        activity.getString(R.string.no_vehicle_found),
                        Html.FROM_HTML_MODE_COMPACT
                    ).toString()
                }
            } else {
                activity.getString(R.string.error_no_categories)
            }
            // The error and status must be stored before onElectricRouteLoaded runs, because it
            // reads both of them.
            profile.electricRoute!!.statusCode = statusCode
            activity.onElectricRouteLoaded()
            AppLog.error(activity, "updateElectricRoute.onFailed() $e")
        }
    }
