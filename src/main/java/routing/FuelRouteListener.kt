/*
 * Callback for fuel routes: a finished route, or an optional exception with a status code.
 */
package routing

import app.models.FuelRoute

interface FuelRouteListener {
    fun onFuelRouteReady(route: FuelRoute)
    fun onFuelRouteFailed(e: Exception?, statusCode: Int)
}
