/*
 * Gson model of one profile's push data: lists of station and fuel ids, plus a map from each fuel
 * id, as text, to a price limit object.
 */
package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;

import g.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushProfile {

    public int appProfileId;
    public String appProfileName;
    public List<String> stationIds = new ArrayList<>();
    public List<Integer> fuelIds = new ArrayList<>();
    private Map<String, PriceLimit> fuelIdToPriceThreshold = new HashMap<>();

    /**
     * Keys come from String.valueOf of the fuel id, so fuel 2 priced 1.799 becomes the key "2",
     * mapped to an object that serializes as price_limit 1.799. A repeated fuel id replaces the
     * earlier limit, and existing entries are never cleared.
     */
    public void setPriceThresholds(List<PriceAlertFuel> fuelsWithThresholds) {
        // only fuels with an active push get a price limit
        d.u(fuelsWithThresholds)
                .i(fuel -> fuel.isPushActive)
                .n(fuel -> {
                    PriceLimit priceLimit = new PriceLimit(fuel.price.toFloat());
                    fuelIdToPriceThreshold.put(String.valueOf(fuel.fuelId), priceLimit);
                });
    }

    private class PriceLimit {
        private final float price_limit;

        PriceLimit(float price_limit) {
            this.price_limit = price_limit;
        }
    }
}
