/*
 * Gson holder for app-wide price display settings: fuel age, missing-price handling, price date
 * format, fuel country, and whether the GPS message is turned off. Each JSON key matches its field
 * name.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.j.DateDisplayMode;
import de.valvirel.mehr_tanken_common.j.FuelCountry;
import de.valvirel.mehr_tanken_common.j.MissingPriceMode;

public class SettingsData {
    @SerializedName("fuelAge")
    public int fuelAge;
    @SerializedName("missingPrice")
    public MissingPriceMode missingPrice;
    @SerializedName("priceDateFormat")
    public DateDisplayMode priceDateFormat;
    @SerializedName("fuelCountry")
    public FuelCountry fuelCountry;
    @SerializedName("isGpsMessageDeactivated")
    public boolean isGpsMessageDeactivated;
}
