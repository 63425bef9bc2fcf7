package routing

import org.osmdroid.bonuspack.routing.Road

/**
 * What [RoutePlanner] reports: the road of leg 1 (the fast route), of leg 2 (the alternative), or
 * that no road could be computed.
 */
interface RouteCallback {
    fun setRoadLeg1(road: Road)
    fun setRoadLeg2(road: Road)
    /**
     * Carries no cause; the receiver only learns that no road was computed.
     */
    fun setErrorFlag()
}
