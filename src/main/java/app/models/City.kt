/*
 * Describes a city with a name, population, coordinates and range. It can be built from a row of
 * strings and exposes its coordinates as an Android Location.
 */
package app.models

import android.location.Location

class City(var name: String, var range: Int = 10) {
    var population: Int = 0
    var lat: Double = 0.0
    var lon: Double = 0.0

    /**
     * One Location instance is reused and refreshed with lat and lon on each read, so callers
     * share it. Transient keeps it out of serialization.
     */
    @Transient
    val location: Location = Location("city")
        get() {
            field.latitude = lat
            field.longitude = lon
            return field
        }

    constructor() : this("")

    /**
     * Expects name, population, latitude and longitude in that order; a short list or an
     * unparsable number throws.
     */
    constructor(data: List<String>) : this() {
        name = data[0]
        population = data[1].toInt()
        lat = data[2].toDouble()
        lon = data[3].toDouble()
    }

    override fun equals(other: Any?): Boolean {
        return (other is City
                && name == other.name
                && population == other.population
                && lat == other.lat
                && lon == other.lon
                && range == other.range)
    }

    fun clone(): City {
        // Every field is copied, so the clone is equal to its source.
        return City().apply {
            name = this@City.name
            population = this@City.population
            lat = this@City.lat
            lon = this@City.lon
            range = this@City.range
        }
    }

    override fun hashCode(): Int {
        // Range is left out of the hash. This still agrees with equals, because equal cities share
        // every hashed field.
        var result = name.hashCode()
        result = 31 * result + population
        result = 31 * result + lat.hashCode()
        result = 31 * result + lon.hashCode()
        return result
    }


}
