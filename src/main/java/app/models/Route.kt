package app.models

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import app.models.api.PostRouteParams
import app.models.api.PostRouteResponse
import app.models.profile.Address
import app.models.profile.SearchText
import e0.a_2
import java.util.UUID
import l0.m_2
import o0.j_2

@StabilityInferred(parameters = 0)
class Route : a_2<PostRouteResponse> {
    var id: UUID = UUID.randomUUID()

    var routeType: j_2? = j_2.Fast

    var routeStart: Address = Address()
        private set

    var routeEnd: Address = Address()
        private set

    @o9.c_2("stations")
    var stationIds: MutableList<String> = mutableListOf()

    var geoPoints: String = ""

    @o9.c_2("searchText")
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

    /**
     * lastUpdatedAt and the current-position flags are not compared, so refreshing station ids
     * changes equality but a timestamp update alone does not.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Route)
                && id == other.id
                && routeType == other.routeType
                && routeStart == other.routeStart
                && routeEnd == other.routeEnd
                && stationIds == other.stationIds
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
        result = 31 * result + (stationIds?.hashCode() ?: 0)
        return result
    }

    /**
     * True once 30 days (2,592,000,000 ms) have passed since lastUpdatedAt, including exactly at
     * that moment.
     */
    fun isUpdatePending(): Boolean {
        return System.currentTimeMillis() >= lastUpdatedAt + (updatePeriod)
    }

    override fun onFailed(e: Exception, code: Int) {
        m_2.e(Route::class.java, "Update $id failed")
    }

    /**
     * A null or empty station list leaves stationIds and lastUpdatedAt unchanged, so the route
     * stays pending.
     */
    override fun onDownloaded(result: PostRouteResponse) {
        result.stations?.takeIf { stations -> stations.isNotEmpty() }?.let {
            stationIds = result.stations!!.map { it.id }.toMutableList()
            lastUpdatedAt = System.currentTimeMillis()
            m_2.e(Route::class.java, "Update $id complete")
        }
    }

    /**
     * The request is built and sent on the executor's thread; results arrive through onDownloaded
     * or onFailed on this instance.
     */
    fun update(context: Context) {
        executors.BackgroundExecutor.background().execute {
            val params = PostRouteParams(this)
            e0.c_2(this, context).K(params)
        }
    }
}
