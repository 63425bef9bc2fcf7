/*
 * Read-only view of one event: its name, data, identifier and state, all as strings.
 */
package app.analytics2;

public interface EventPayload {
    String getEventData();

    String getEventName();

    String getIdentifier();

    String getState();
}
