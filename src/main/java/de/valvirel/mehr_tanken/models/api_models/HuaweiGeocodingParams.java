/*
 * Builds POST parameters either from a device position, copied into the nested lat/lng holder, or
 * from one text used as both address and query; the fields of the other form stay null. Language
 * is the default locale's language code, and poiType is fixed.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.PostParams;

import java.util.Locale;

public class HuaweiGeocodingParams extends PostParams {
    final Location location;
    final String language;
    final String poiType = "ADDRESS";
    private final String address;
    private final String query;

    public HuaweiGeocodingParams(android.location.Location location) {
        this.location = new Location(location);
        language = Locale.getDefault().getLanguage();
        address = null;
        query = null;
    }

    public HuaweiGeocodingParams(String addressOrQuery) {
        address = addressOrQuery;
        query = addressOrQuery;
        location = null;
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Keeps only latitude and longitude as plain doubles; the public no-arg constructor leaves
     * both at 0.
     */
    public static class Location {
        double lat;
        double lng;

        public Location() {
        }

        private Location(android.location.Location location) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
    }

}
