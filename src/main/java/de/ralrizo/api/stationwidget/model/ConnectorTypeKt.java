package de.ralrizo.api.stationwidget.model;

import ac.EnumJsonAdapter;

import zb.JsonAdapter;

/**
 * Gives access to the JSON adapter for the ConnectorType enum; unknown values fall back to OTHER.
 */
public final class ConnectorTypeKt {

    /**
     * Shared instance; unrecognised strings map to OTHER and JSON null passes through as null.
     */
    private static final JsonAdapter<ConnectorType> connectorTypeAdapter =
            EnumJsonAdapter.create(ConnectorType.class)
                    .withUnknownFallback(ConnectorType.OTHER)
                    .nullSafe();

    public static final JsonAdapter<ConnectorType> getConnectorTypeAdapter() {
        return connectorTypeAdapter;
    }
}
