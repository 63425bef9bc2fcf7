/*
 * Request body for a fuel route search. It carries the route's search text and the user's
 * coordinates, which remain 0.0 until setUserLatLon gets a non-null location. isValidSearch is
 * true only when the search text is neither null nor empty.
 */
package app.models.api

import android.location.Location
import android.text.TextUtils
import app.models.FuelRoute
import app.core2.ListUtil
import com.google.gson.annotations.SerializedName

class PostRouteParams(route: FuelRoute) {
    @SerializedName("lat")
    var lat = 0.0

    @SerializedName("lon")
    var lon = 0.0

    @SerializedName("searchText")
    private val searchText: String?
    fun has(s: String?): Boolean {
        return !TextUtils.isEmpty(s)
    }

    val isValidSearch: Boolean
        get() = has(searchText)

    fun setUserLatLon(location: Location?) {
        if (location != null) {
            lat = location.latitude
            lon = location.longitude
        }
    }

    fun has(list: List<*>?): Boolean {
        return ListUtil.isNotEmpty(list)
    }

    init {
        searchText = route.searchText.searchText
    }
}
