package de.ralrizo.api.stationwidget.model;

/**
 * Charging speed category of a charge point.
 */
public enum SpeedCategory {
    /** Unknown charging speed; also the fallback for unrecognised values. */
    UNKNOWN,

    SLOW,

    MEDIUM,

    FAST,

    HYPER
}
