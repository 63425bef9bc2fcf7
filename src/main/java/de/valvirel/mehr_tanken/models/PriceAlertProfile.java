/*
 * Pairs a profile id with a station count; the empty constructor leaves both at 0.
 */
package de.valvirel.mehr_tanken.models;

public class PriceAlertProfile {
    public int appProfileId;
    public int stationCount;

    public PriceAlertProfile() {
    }

    public PriceAlertProfile(int appProfileId, int stationCount) {
        this.appProfileId = appProfileId;
        this.stationCount = stationCount;
    }
}
