package de.ralrizo.api.stationwidget.model;

/**
 * Connector kinds; OTHER also covers values this enum does not list.
 */
public enum ConnectorType {

    /**
     * CHAdeMO connector.
     */
    CHADEMO,

    /**
     * Combined Charging System (CCS) connector.
     */
    COMBO,

    /** Type 2 connector. */
    TYPE_2,

    /**
     * Any other charging connector.
     */
    OTHER,
}
