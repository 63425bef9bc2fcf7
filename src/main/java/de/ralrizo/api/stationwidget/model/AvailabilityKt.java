package de.ralrizo.api.stationwidget.model;

import ac.EnumJsonAdapter;

import zb.JsonAdapter;

/**
 * Gives access to the JSON adapter for the Availability enum; unknown values fall back to UNAVAILABLE.
 */
public final class AvailabilityKt {

    /**
     * Created once and shared; nullSafe lets JSON null pass through as null instead of failing.
     */
    private static final JsonAdapter<Availability> availabilityAdapter =
            EnumJsonAdapter.create(Availability.class)
                    .withUnknownFallback(Availability.UNAVAILABLE)
                    .nullSafe();

    public static final JsonAdapter<Availability> getAvailabilityAdapter() {
        return availabilityAdapter;
    }
}
