package de.ralrizo.api.stationwidget.model;

/**
 * Availability state of a charging station.
 */
public enum Availability {
    /**
     * The charging station is available for charging.
     */
    AVAILABLE,

    /**
     * The charging station is currently unavailable for charging.
     */
    UNAVAILABLE,

    /**
     * The charging station is currently out of service.
     */
    OUT_OF_SERVICE
}
