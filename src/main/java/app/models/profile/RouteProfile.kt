/*
 * Keeps the user's saved fuel routes and electric routes in two lists and writes the whole object
 * into its own preferences file after each change. The companion's get loads the profile once and
 * then returns that same cached instance, so all callers share one pair of lists. Merging uses
 * contains, which treats two routes as the same when their start and end search texts match;
 * electric routes must also match on start and end charge values. updateRoutes refreshes pending
 * routes on a background executor and does not call save.
 */
package app.models.profile

import android.content.Context

import app.models.Route
import app.models.ElectricRoute
import app.models.FuelRoute

import tracking.AnalyticsTracker

import app.core2.AppLog
import app.core2.AppPreferences

import app.core2.AppPreferences.PreferenceKey

import executors.BackgroundExecutor.executor

import java.util.Observable
import java.util.UUID

class RouteProfile : Observable() {

    var savedRoutes: MutableList<FuelRoute> = ArrayList()
    var savedElectricRoutes: MutableList<ElectricRoute> = ArrayList()

    /**
     * Any route that is not a FuelRoute is cast to ElectricRoute, so only these two kinds may be
     * passed. Unlike the list setters, this adds the route without a duplicate check.
     */
    fun addRoute(context: Context, route: Route) {
        if (route is FuelRoute) {
            savedRoutes.add(route)
        } else {
            savedElectricRoutes.add(route as ElectricRoute)
        }
        save(context)
    }

    operator fun contains(route: Route): Boolean {
        if (route is FuelRoute) {
            return savedRoutes.any {
                it.routeStart.searchText == route.routeStart.searchText && it.routeEnd.searchText == route.routeEnd.searchText
            }
        }
        return savedElectricRoutes.any {
            it.routeStart.searchText == route.routeStart.searchText && it.routeEnd.searchText == route.routeEnd.searchText &&
                    it.socStart == (route as ElectricRoute).socStart && it.socEnd == route.socEnd
        }
    }

    operator fun get(id: UUID): FuelRoute? = savedRoutes.find { it.id == id }
    fun getElectric(id: UUID): ElectricRoute? = savedElectricRoutes.find { it.id == id }

    fun save(context: Context) {
        AppPreferences.putSerialized(context, PreferenceKey.ROUTE_PROFILE, this, PREFS_NAME)
    }

    /**
     * Adds to the list rather than replacing it. Entries already matched by contains are skipped.
     * Each added entry is seen by the later checks, so an incoming list holding the same start,
     * end and charge values twice adds it only once.
     */
    fun setElectricList(context: Context, electricRouteList: List<ElectricRoute>) {
        electricRouteList.forEach {
            if (!contains(it))
                savedElectricRoutes.add(it)
        }
        save(context)
    }

    /**
     * Merges the same way as setElectricList. A route is skipped when a saved route has the same
     * start and end search texts.
     */
    fun setList(context: Context, routeList: List<FuelRoute>) {
        routeList.forEach {
            if (!contains(it))
                savedRoutes.add(it)
        }
        save(context)
    }

    fun updateRoutes(context: Context) {
        executor().execute {
            try {
                savedRoutes.forEach {
                    if (it.isUpdatePending()) {
                        it.update(context)
                        AppLog.error(RouteProfile::class.java, "Route ${it.id} is updated")
                    }
                }
                savedElectricRoutes.forEach {
                    if (it.isUpdatePending()) {
                        it.update(context)
                        AppLog.error(RouteProfile::class.java, "ElectricRoute ${it.id} is updated")
                    }
                }

            } catch (e: Exception) {
                AppLog.logException(this.javaClass, e)
            }
        }
    }

    companion object {

        const val PREFS_NAME = "ROUTE_PREFERENCES"
        lateinit var current: RouteProfile

        /**
         * Reads the stored JSON only on the first call. If it yields no profile, a new empty one
         * is used, and it is not written back until the next save.
         */
        operator fun get(context: Context): RouteProfile {
            if (!::current.isInitialized) {
                val name = AppPreferences.getString(context, PreferenceKey.ROUTE_PROFILE, "", PREFS_NAME)
                current = AnalyticsTracker().fromJson(name, RouteProfile::class.java) ?: RouteProfile()
            }
            return current
        }
    }
}
