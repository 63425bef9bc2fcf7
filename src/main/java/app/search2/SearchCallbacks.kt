/*
 * Callbacks through which search screens report a chosen city or route, each optionally tagged
 * with a SearchType.
 */
package app.search2

import app.models.Route
import app.models.City

interface EnterDestinationCallbacks {
    fun onCitySelected(city: City, type: SearchHistoryAdapter.SearchType? = null)
    fun onRouteSelected(route: Route?, type: SearchHistoryAdapter.SearchType?)
}
