package app.models

import android.content.Context
import app.models.profile.Address
import app.models.profile.SearchText
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.annotations.SerializedName
import enums.RouteType
import java.util.UUID

/**
 * A stored route from start to end: the chosen road's points ("lat,lon;lat,lon..."), the reduced
 * points sent as search text, and when it was last refreshed. [FuelRoute] and [ElectricRoute]
 * add what is found along it.
 */
open class BaseRoute {
    var id: UUID = UUID.randomUUID()

    var routeType: RouteType? = RouteType.Fast

    var routeStart: Address = Address()
        private set

    var routeEnd: Address = Address()
        private set

    var geoPoints: String = ""

    @SerializedName("searchText")
    var searchText: SearchText = SearchText()

    private var createdAt: Long = System.currentTimeMillis()

    var lastUpdatedAt: Long = System.currentTimeMillis()

    var isEndPointCurrentPosition = false

    var isStartPointCurrentPosition = false

    /** With the current position as start, its zip stands for it instead of the search text. */
    val searchStartText: String
        get() = if (isStartPointCurrentPosition) routeStart.zip else routeStart.searchText

    val searchEndText: String
        get() = if (isEndPointCurrentPosition) routeEnd.zip else routeEnd.searchText

    /** The bounds of the road's points, or null while the route has no readable point. */
    val latLngBounds: LatLngBounds?
        get() {
            val builder = LatLngBounds.Builder()
            var any = false
            for (point in geoPoints.split(";")) {
                val parts = point.split(",")
                val lat = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
                val lon = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
                if (parts.size == 2 && lat != null && lon != null) {
                    builder.include(LatLng(lat, lon))
                    any = true
                }
            }
            return if (any) builder.build() else null
        }

    /** True once 30 days have passed since [lastUpdatedAt]. */
    fun isUpdatePending(): Boolean {
        return System.currentTimeMillis() >= lastUpdatedAt + UPDATE_PERIOD_MS
    }

    /** Refreshes what was found along the route; a plain route has nothing to refresh. */
    open fun update(context: Context) {
    }

    /** lastUpdatedAt and the current-position flags are not compared. */
    override fun equals(other: Any?): Boolean {
        return (other is BaseRoute)
                && id == other.id
                && routeType == other.routeType
                && routeStart == other.routeStart
                && routeEnd == other.routeEnd
                && geoPoints == other.geoPoints
                && searchText == other.searchText
                && createdAt == other.createdAt
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (routeType?.hashCode() ?: 0)
        result = 31 * result + routeStart.hashCode()
        result = 31 * result + routeEnd.hashCode()
        return result
    }

    private companion object {
        const val UPDATE_PERIOD_MS: Long = 30L * 24 * 60 * 60 * 1000
    }
}
