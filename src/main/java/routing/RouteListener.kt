/*
 * Callback for electric route loading: the route on success, or the route with an optional
 * exception and a status code.
 */
package routing

import app.models.ElectricRoute

interface RouteListener {
    fun onRouteReady(route: ElectricRoute)
    fun onRouteFailed(route: ElectricRoute, e: Exception?, statusCode: Int)
}
