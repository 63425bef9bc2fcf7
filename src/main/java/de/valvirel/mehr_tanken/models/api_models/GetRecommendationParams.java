/*
 * Holds a fuel id and a location id and formats them as a chart path, e.g. location 7 and fuel 2
 * give 7/chart?fuel=2.
 */
package de.valvirel.mehr_tanken.models.api_models;

public class GetRecommendationParams {
    private int fuelId;
    private int locationId;

    public String query() {
        return locationId + "/chart?fuel=" + fuelId;
    }

    public void setFuelId(int fuelId) {
        this.fuelId = fuelId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }
}
