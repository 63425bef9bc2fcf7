/*
 * Recommendation text and its chart, filled by Gson from JSON with snake_case keys mapped to the
 * annotated fields. Only the body, header, teaser and chart have getters; the timing, flag, type
 * and price fields are filled but never read here.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Recommendation {

    private String body;
    private Chart chart;
    @SerializedName("currently_recommended")
    private boolean currentlyRecommended;
    private String header;
    @SerializedName("price_diff")
    private float priceDiff;
    @SerializedName("recommend_from")
    private Date recommendFrom;
    @SerializedName("recommend_to")
    private Date recommendTo;
    private String teaser;
    private String type;

    public String getBody() {
        return body;
    }

    /**
     * Gson leaves a field at its default when the JSON lacks that key, so this returns null when
     * there is no chart.
     */
    public Chart getChart() {
        return chart;
    }

    public String getHeader() {
        return header;
    }

    public String getTeaser() {
        return teaser;
    }
}
