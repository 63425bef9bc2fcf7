/*
 * Holds a chart payload that Gson fills from JSON, where the underscore-named keys map to the axis
 * bounds; only the data points can be read.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Chart {

    private float average;
    private Value[] values;
    @SerializedName("x_max")
    private Date xMax;
    @SerializedName("x_min")
    private Date xMin;
    @SerializedName("y_max")
    private float yMax;
    @SerializedName("y_min")
    private float yMin;

    public Value[] getValues() {
        return values;
    }
}
