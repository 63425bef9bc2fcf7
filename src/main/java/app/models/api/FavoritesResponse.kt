/*
 * Response mapping each power source to a list of favorite strings, and returning an empty map
 * when the payload is absent.
 */
package app.models.api

import enums.PowerSource

class FavoritesResponse : ApiResponse() {

    var payload: Payload? = null

    val favorites: HashMap<PowerSource, MutableList<String>>
        get() = payload?.favorites ?: HashMap()

    inner class Payload {

        var favorites: HashMap<PowerSource, MutableList<String>> = HashMap()
    }
}
