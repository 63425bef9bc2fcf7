/*
 * Address model read by Gson whose search text is built from street, ZIP and city, or from
 * coordinates when those give nothing. buildSearchText composes the postal form first and falls
 * back to "lat,lon" only when the result is empty. The derived text then takes part in equals and
 * hashCode like all six stored fields. String fields start empty and both coordinates start at -1.
 */
package de.valvirel.mehr_tanken_common.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Address {
  private String searchText = "";
  private String street = "";

  /**
   * The JSON key is "ZIP"; the other fields use their own names.
   */
  @SerializedName("ZIP")
  private String zip = "";

  private String city = "";
  private float lat = -1f;
  private float lon = -1f;

  private void buildSearchTextFromCoordinates() {
    // Coordinates count only when their sum is positive: the defaults -1 and -1 give -2 and leave
    // the text unchanged, while lat 52.5 and lon 13.4 give "52.5,13.4".
    if (lat + lon > 0) {
      searchText = lat + "," + lon;
    }
  }

  private void buildSearchTextFromStreetZipCity() {
    // Example: street "Hauptstr. 1", zip "10115" and city "Berlin" give "Hauptstr. 1, 10115
    // Berlin"; with no city the space after the ZIP stays, as "10115 ".
    searchText = "";
    if (!TextUtils.isEmpty(street)) {
      searchText += street + ", ";
    }
    if (!TextUtils.isEmpty(zip)) {
      searchText += zip + " ";
    }
    if (!TextUtils.isEmpty(city)) {
      searchText += city;
    }
  }

  public void buildSearchText() {
    buildSearchTextFromStreetZipCity();
    if (TextUtils.isEmpty(searchText)) {
      buildSearchTextFromCoordinates();
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof Address) == false) {
      return false;
    }
    Address other = (Address) obj;
    // Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f, unlike ==.
    if (Float.compare(other.lat, lat) != 0) {
      return false;
    }
    if (Float.compare(other.lon, lon) != 0) {
      return false;
    }
    if (searchText != null ? !searchText.equals(other.searchText)
                           : other.searchText != null) {
      return false;
    }
    if (street != null ? !street.equals(other.street) : other.street != null) {
      return false;
    }
    if (zip != null ? !zip.equals(other.zip) : other.zip != null) {
      return false;
    }
    return city != null ? city.equals(other.city) : other.city == null;
  }

  public String getSearchText() {
    return searchText;
  }

  @Override
  public int hashCode() {
    int result;
    result = searchText != null ? searchText.hashCode() : 0;
    result = 31 * result + (street != null ? street.hashCode() : 0);
    result = 31 * result + (zip != null ? zip.hashCode() : 0);
    result = 31 * result + (city != null ? city.hashCode() : 0);
    result = 31 * result + (lat != +0.0f ? Float.floatToIntBits(lat) : 0);
    result = 31 * result + (lon != +0.0f ? Float.floatToIntBits(lon) : 0);
    return result;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }
}
