package de.ralrizo.api.stationwidget.model;

import ac.EnumJsonAdapter;

import zb.JsonAdapter;

/**
 * Gives access to the JSON adapter for the SpeedCategory enum; unknown values fall back to UNKNOWN.
 */
public final class SpeedCategoryKt {

    /**
     * Shared instance; unrecognised strings map to UNKNOWN and JSON null passes through as null.
     */
    private static final JsonAdapter<SpeedCategory> speedCategoryType =
            EnumJsonAdapter.create(SpeedCategory.class)
                    .withUnknownFallback(SpeedCategory.UNKNOWN)
                    .nullSafe();

    public static final JsonAdapter<SpeedCategory> getSpeedCategoryType() {
        return speedCategoryType;
    }
}
