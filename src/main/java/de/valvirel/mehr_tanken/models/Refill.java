/*
 * Observable model of one refuelling entry whose derived figures come from its raw readings. The
 * trip distance is the current reading minus the previous one, and consumption and price per litre
 * are built from that distance and the fuel amount. The text getters format these values for
 * display. The timestamp is kept both as milliseconds and as an ISO string: setTimestamp writes
 * both, and getTimestamp fills in the milliseconds from the string when they are 0.
 */
package de.valvirel.mehr_tanken.models;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.utils.NumberFormatter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class Refill extends BaseObservable {

    /**
     * Pattern gives a two-digit day and month and a four-digit year, separated by dots.
     */
    private final static SimpleDateFormat FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    /**
     * -1 marks a reading not yet set. This field is only a stored copy that the two kilometrage
     * setters refresh, while getTripKilometrage always computes the value afresh.
     */
    @SerializedName("tripKilometrage")
    private float tripKilometrage = -1;
    @SerializedName("anteKilometrage")
    private float anteKilometrage = -1;
    @SerializedName("kilometrage")
    private float kilometrage = -1;

    @SerializedName("carId")
    public int carId;
    @SerializedName("index")
    public int index;
    @SerializedName("id")
    public int id;
    @SerializedName("timestampLong")
    public long timestamp;
    @SerializedName("timestamp")
    public String isoTimestamp;

    @SerializedName("fuelAmount")
    public float fuelAmount = -1;
    @SerializedName("costs")
    public float costs = -1;
    @SerializedName("fuel")
    public IdNamePair fuel;
    @SerializedName("stationName")
    public String stationName;

    /**
     * Stores the given reading as anteKilometrage and stamps the current time. kilometrage stays
     * -1 until setKilometrage is called, so the trip comes out negative (ante 12000 gives -12001)
     * and consumption stays 0.
     */
    public Refill(int carId, float kilometrage) {
        this.carId = carId;
        anteKilometrage = kilometrage;
        timestamp = System.currentTimeMillis();
    }

    public float costsPerLiter() {
        // With costs of 70 and 40 litres this returns 1.75. When fuelAmount is 0 or unset (-1) it
        // returns Float.MIN_VALUE, the smallest positive float, instead of dividing.
        return fuelAmount > 0 ? costs / fuelAmount : Float.MIN_VALUE;
    }

    public float getAnteKilometrage() {
        return anteKilometrage;
    }

    public String getConsumptionText() {
        return NumberFormatter.formatWithUnit(getConsumption(), " l/100km");
    }

    public String getCostsPerLiter() {
        return NumberFormatter.formatWithUnit(costsPerLiter(), " €/l");
    }

    public String getCostsText() {
        return NumberFormatter.format(costs);
    }

    public String getDateText() {
        return FORMAT.format(new Date(getTimestamp()));
    }

    public String getFuelAmountText() {
        return NumberFormatter.format(fuelAmount);
    }

    public float getKilometrage() {
        return kilometrage;
    }

    public String getKilometrageText() {
        return NumberFormatter.format(kilometrage);
    }

    public String getStationName() {
        return stationName;
    }

    public long getTimestamp() {
        // A timestamp of 0 with an ISO string present, as when JSON held only the timestamp key,
        // is parsed once with Joda DateTime and cached in the field.
        if (timestamp == 0 && !TextUtils.isEmpty(isoTimestamp)) {
            timestamp = new DateTime(isoTimestamp).getMillis();
        }
        return timestamp;
    }

    public float getTripKilometrage() {
        return kilometrage - anteKilometrage;
    }

    public String getTripKilometrageText() {
        return NumberFormatter.format(getTripKilometrage());
    }

    public boolean hasCosts() {
        return costs > 0;
    }

    public boolean hasFuel() {
        // fuel must be non-null here; only its display name is checked for emptiness.
        return !TextUtils.isEmpty(fuel.getUiName());
    }

    public boolean hasStationName() {
        return !TextUtils.isEmpty(stationName);
    }

    public void setAnteKilometrage(float anteKilometrage) {
        this.anteKilometrage = anteKilometrage;
        tripKilometrage = getTripKilometrage();
    }

    public void setKilometrage(float kilometrage) {
        this.kilometrage = kilometrage;
        tripKilometrage = getTripKilometrage();
    }

    public void setTimestamp(long milliseconds) {
        timestamp = milliseconds;
        isoTimestamp = new DateTime(milliseconds).toString();
    }

    private float getConsumption() {
        // Litres per 100 km over the trip: 40 litres over a trip of 500 gives 40*100/500 = 8. A
        // zero or negative trip returns 0 instead of dividing.
        return getTripKilometrage() > 0 ? fuelAmount * 100 / getTripKilometrage() : 0;
    }
}
