package app.models

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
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
@StabilityInferred(parameters = 0)
open class Route {
    var id: UUID = UUID.randomUUID()

    var routeType: RouteType? = RouteType.Fast

    var routeStart: Address = Address()
        private set

    var routeEnd: Address = Address()
        private set

    var geoPoints: String = ""

    @SerializedName("searchText")
    var searchText: SearchText = SearchText()

    /**
     * Excluded from hashCode but compared in equals; two routes with equal hash may still differ
     * here.
     */
    private var createdAt: Long = System.currentTimeMillis()

    var lastUpdatedAt: Long = System.currentTimeMillis()

    // 30 days in ms
    private val updatePeriod: Long = 30L * 24 * 60 * 60 * 1000

    var isEndPointCurrentPosition = false

    var isStartPointCurrentPosition = false

    /**
     * With the current position as start, the start address's zip is used instead of its search
     * text.
     */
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

    /**
     * lastUpdatedAt and the current-position flags are not compared, so a timestamp update alone
     * does not change equality.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Route)
                && id == other.id
                && routeType == other.routeType
                && routeStart == other.routeStart
                && routeEnd == other.routeEnd
                && geoPoints == other.geoPoints
                && searchText == other.searchText
                && createdAt == other.createdAt
    }

    /**
     * Uses only a subset of the fields equals compares, which keeps equal routes hashing equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (routeType?.hashCode() ?: 0)
        result = 31 * result + (routeStart?.hashCode() ?: 0)
        result = 31 * result + (routeEnd?.hashCode() ?: 0)
        return result
    }

    /**
     * True once 30 days (2,592,000,000 ms) have passed since lastUpdatedAt, including exactly at
     * that moment.
     */
    fun isUpdatePending(): Boolean {
        return System.currentTimeMillis() >= lastUpdatedAt + (updatePeriod)
    }

    /** Refreshes what was found along the route; a plain route has nothing to refresh. */
    open fun update(context: Context) {
    }
}
