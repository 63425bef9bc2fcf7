/*
 * Response whose payload carries chart data; getChart returns payload.chart and needs the payload
 * to be present.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.api_models.recommendation.ChartData;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetRecommendationResponse extends ApiResponse {
    public Payload payload;

    public ChartData getChart()
    {
        return payload.chart;
    }

    @SuppressWarnings("unused")
    private class Payload
    {
        private ChartData chart;
    }
}
