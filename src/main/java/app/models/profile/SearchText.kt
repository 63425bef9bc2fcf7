/*
 * Holds one search location as free text, coordinates, or both, plus a range. Latitude and
 * longitude both at 0.0 means no coordinates are set.
 */
package app.models.profile

import android.location.Location
import android.text.TextUtils

import app.models.City

import com.google.android.gms.maps.model.LatLng

import com.google.gson.annotations.SerializedName

class SearchText {

    @SerializedName("city")
    var text: String = ""
    var lat: Double = 0.0
    var lon: Double = 0.0
    var range: Int = 10

    /**
     * Resets text and coordinates but keeps range.
     */
    fun clear() {
        text = ""
        lat = 0.0
        lon = 0.0
    }

    val latLng: LatLng
        get() = LatLng(lat, lon)

    /**
     * Coordinates win over text: lat 52.5 and lon 13.4 give "52.5,13.4" even when text is set.
     */
    val searchText: String
        get() = when {
            lat != 0.0 || lon != 0.0 -> "$lat,$lon"
            else -> text
        }

    internal fun hasCoordinates(): Boolean = lat != 0.0 || lon != 0.0
    fun hasText(): Boolean = searchText.isNotEmpty()

    fun hasZip(): Boolean = TextUtils.isDigitsOnly(searchText)

    fun setCoordinates(latLng: LatLng) {
        lat = latLng.latitude
        lon = latLng.longitude
    }

    fun setSearchText(city: City) {
        text = city.name
        lat = city.lat
        lon = city.lon
        range = city.range
    }

    fun setCoordinates(latLng: Location) {
        lat = latLng.latitude
        lon = latLng.longitude
    }
}
