package routing

import org.osmdroid.bonuspack.routing.Road

/**
 * A screen showing planned roads: receives [RoutePlanner]'s results as the optimal road (leg 1),
 * the alternative road (leg 2) or no route found.
 */
interface RoadListener : RouteCallback {
    fun onOptimalRoadLoaded(road: Road)
    fun onAlternativeRoadLoaded(road: Road)
    fun onNoRouteFound()

    /**
     * Maps the planner's leg callbacks onto named ones, so a screen implements only the three
     * methods above.
     */
    override fun setRoadLeg1(road: Road) = onOptimalRoadLoaded(road)

    override fun setRoadLeg2(road: Road) = onAlternativeRoadLoaded(road)

    override fun setErrorFlag() = onNoRouteFound()
}
