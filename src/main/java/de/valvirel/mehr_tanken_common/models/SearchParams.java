/*
 * Location part of a search: coordinates, a radius defaulting to 10, and free text serialised
 * under "city". Coordinates count only when both lat and lon are above zero. That makes the -1
 * defaults and the 0,0 left by setCoordinates(String) mean no position. getSearchText then falls
 * back to the text, and then to an empty string.
 */
package de.valvirel.mehr_tanken_common.models;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.l.ErrorLogger;
import de.valvirel.mehr_tanken_common.l.ZipValidator;

import org.apache.commons.lang3.g.a;

public class SearchParams {
    /**
     * The -1 defaults fail hasCoordinates, so a fresh instance reports no position.
     */
    public double lat = -1, lon = -1;
    @SerializedName("range")
    public int range = 10;
    @SerializedName("city")
    public String text = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SearchParams)) return false;

        SearchParams that = (SearchParams) o;

        if (Double.compare(that.lat, lat) != 0) return false;

        if (Double.compare(that.lon, lon) != 0) return false;

        if (range != that.range) return false;

        return text != null ? text.equals(that.text) : that.text == null;

    }

    public String getCoordinates() {
        // With lat 48.1 and lon 11.5 this returns "48.1,11.5". Without coordinates it returns
        // "0,0" instead of the stored values.
        return hasCoordinates() ? lat + "," + lon : "0,0";
    }

    public String getSearchText() {
        // Coordinates take precedence over text. With lat -1 and text "Hamburg" the result is
        // "Hamburg", and with empty text it is "".
        return hasCoordinates() ? lat + "," + lon : hasText() ? getText() : "";
    }

    public String getText() {
        return text;
    }

    public boolean hasCoordinates() {
        // Both values must be strictly positive, so a point with lon -3.7 or lat 0 reads as having
        // no coordinates.
        return lat > 0 && lon > 0;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    public boolean hasZip() {
        // TextUtils.isEmpty also covers null, so ZipValidator.isValid is only reached with
        // non-empty text.
        return !TextUtils.isEmpty(getText()) && ZipValidator.isValid(getText());
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        long temp;
        // doubleToLongBits matches the Double.compare used in equals, so 0.0 and -0.0 differ in
        // both methods.
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + range;
        return result;
    }

    public void setCoordinates(Location location) {
        // A null location leaves the previous coordinates untouched.
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCoordinates(String coords) {
        try {
            // Clearing first means every early return or unparsable input leaves the pair at 0,0,
            // which hasCoordinates treats as no position.
            lat = 0;
            lon = 0;

            if (coords == null || TextUtils.isEmpty(coords)) {
                return;
            }

            String[] coordinates = null;

            if (coords.contains(",")) {
                coordinates = coords.split(",");
            }

            // "48.1,11.5" splits into two parts and can set both values. "48.1" without a comma,
            // or "1,2,3" with three parts, leaves 0,0. Each part is parsed only when the a.a call
            // on it returns true; otherwise that coordinate stays 0.
            if (coordinates != null && coordinates.length == 2) {
                if (a.a(coordinates[0])) {
                    lat = Double.parseDouble(coordinates[0]);
                }

                if (a.a(coordinates[1])) {
                    lon = Double.parseDouble(coordinates[1]);
                }
            }
        } catch (Exception ex) {
            // A parse failure on either part lands here. Both values are reset, so a set lat never
            // pairs with a failed lon.
            ErrorLogger.log(this, ex);
            lat = 0;
            lon = 0;
        }
    }
}
