/*
 * Wraps a single float that Gson writes under the key price_limit; there is no getter.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

public class PriceThreshold {

    @SerializedName("price_limit")
    private float threshold;

    public PriceThreshold(float threshold) {
        this.threshold = threshold;
    }
}
