/*
 * Request body whose payload carries a single kind of object. Each public constructor sets one
 * Payload field and leaves the others null. Gson leaves null fields out by default, so the JSON
 * holds one key, such as profiles, settings, stations, routes, prices, login, changelog or
 * contact.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.models.api_models.PostRouteParams;
import de.valvirel.mehr_tanken.models.api_models.Price;
import de.valvirel.mehr_tanken_common.models.Station;

import java.util.List;

public class PostParams {

    public final Payload payload = new Payload();

    /**
     * Leaves every payload field null; only subclasses and code in the same package can call it.
     */
    protected PostParams() {
    }

    public int getWebId() {
        // Returns the wrapped profile's id, or -1 when this instance was not built from a
        // WebSearchProfile.
        return payload.profile != null ? payload.profile.id : -1;
    }

    public PostParams(PushSettings pushSettings) {
        payload.pushSettings = pushSettings;
    }

    public PostParams(List<Price> prices) {
        payload.prices = prices;
    }

    public PostParams(Login login) {
        payload.login = login;
    }

    public PostParams(Changelog changelog) {
        payload.changelog = changelog;
    }

    public PostParams(Station station) {
        payload.station = station;
    }

    public PostParams(Contact contact) {
        payload.contact = contact;
    }

    public PostParams(WebSearchProfile profile) {
        payload.profile = profile;
    }

    public PostParams(PostRouteParams route) {
        payload.route = route;
    }

    public class Payload {

        @SerializedName("profiles")
        public WebSearchProfile profile;
        @SerializedName("settings")
        PushSettings pushSettings;
        @SerializedName("stations")
        Station station;
        @SerializedName("routes")
        PostRouteParams route;
        List<Price> prices;
        Login login;
        Changelog changelog;
        Contact contact;
    }
}
