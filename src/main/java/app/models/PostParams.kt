/*
 * Holds one JSON request body nested under a payload object. Each constructor fills only the
 * payload fields for one kind of request and leaves the rest null. With Gson, annotated fields are
 * written under their given keys, and null fields are left out unless the serializer is set to
 * write nulls.
 */
package app.models

import app.models.api.PostChargingStopsParams
import app.models.api.PostRouteParams
import app.models.api.Price
import app.models.profile.PriceAlertSettings
import app.models.station.Station
import com.google.gson.annotations.SerializedName
import enums.PowerSource

class PostParams {
    /**
     * Created with the instance and never replaced; constructors only set its fields, so the
     * no-argument constructor yields an all-null payload.
     */
    val payload = Payload()

    constructor()

    constructor(priceAlertSettings: PriceAlertSettings) {
        payload.priceAlertSettings = priceAlertSettings
    }

    constructor(prices: List<Price>?) {
        payload.prices = prices
    }

    constructor(login: Login?) {
        payload.login = login
    }

    constructor(changelog: Changelog?) {
        payload.changelog = changelog
    }

    constructor(station: Station?) {
        this.payload.station = station
    }

    constructor(contact: Contact?) {
        payload.contact = contact
    }

    /**
     * The declared type accepts any List subtype for the values; it can be stored because the
     * field's read-only List type is covariant.
     */
    constructor(favorites: HashMap<PowerSource, out List<String>>) {
        payload.favorites = favorites
    }

    constructor(routeParams: PostRouteParams) {
        payload.routes = routeParams
    }

    constructor(chargingStop: PostChargingStopsParams) {
        payload.chargingStops = chargingStop
    }

    /**
     * The only constructor that sets several fields; Gson writes the confirmation under
     * newPassword_confirmation next to newPassword.
     */
    constructor(oldPassword: String, newPassword: String, newPasswordConfirmation: String) {
        payload.oldPassword = oldPassword
        payload.newPassword = newPassword
        payload.newPasswordConfirmation = newPasswordConfirmation
    }

    inner class Payload {
        var login: Login? = null
        var contact: Contact? = null

        @SerializedName("settings")
        var priceAlertSettings: PriceAlertSettings? = null
        var prices: List<Price>? = null
        var changelog: Changelog? = null
        var oldPassword: String? = null
        var newPassword: String? = null

        @SerializedName("newPassword_confirmation")
        var newPasswordConfirmation: String? = null

        /**
         * A single station is written under the plural key stations.
         */
        @SerializedName("stations")
        var station: Station? = null

        @SerializedName("routes")
        var routes: PostRouteParams? = null

        @SerializedName("chargingStops")
        var chargingStops: PostChargingStopsParams? = null

        var favorites: Map<PowerSource, List<String>>? = null
    }
}
