/*
 * Holds a profile address and derives searchText from it: buildSearchText first joins street, ZIP
 * and city, and only if that gives an empty string does it fall back to a "lat,lon" text. Equality
 * and hashing cover all six fields, with lat and lon compared as floats.
 */
package app.models.profile

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class Address
{
    var searchText: String      = ""
    private val street: String  = ""
    @SerializedName("ZIP")
    var zip = ""
    var city: String            = ""
    private val lat: Float      = -1f
    private val lon: Float      = -1f

    private fun buildSearchTextFromCoordinates()
    {
        // Runs only when the coordinate sum is positive; with the defaults -1 and -1 the sum is
        // -2, so searchText stays empty.
        if (lat + lon > 0)
        {
            searchText = "$lat,$lon"
        }
    }

    private fun buildSearchTextFromStreetZipCity()
    {
        // Reset first so repeated builds do not append to old text; each part is added with its
        // own separator, so an empty part leaves no stray comma or space.
        searchText = ""
        if(!TextUtils.isEmpty(street)) searchText += "$street, "
        if(!TextUtils.isEmpty(zip)) searchText += "$zip "
        if(!TextUtils.isEmpty(city)) searchText += city
    }

    fun buildSearchText()
    {
        buildSearchTextFromStreetZipCity()

        if (TextUtils.isEmpty(searchText))
        {
            buildSearchTextFromCoordinates()
        }
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is Address) return false

        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false
        if (searchText != other.searchText) return false
        if (street != other.street) return false
        if (zip != other.zip) return false
        if (city != other.city) return false

        return true
    }

    override fun hashCode(): Int
    {
        var result = searchText.hashCode()
        result = 31 * result + street.hashCode()
        result = 31 * result + zip.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + if(lat != 0f) lat.toBits() else 0
        result = 31 * result + if(lon != 0f) lon.toBits() else 0
        return result
    }
}
