/*
 * Contract for a timed session that records events, stops, and serializes with an id.
 */
package com.melsalix.adIntegration.ReportingSession;

import com.melsalix.adIntegration.ReportingSession.Events.TimeEvent;

public interface Session {
    Long start ();
    int recordEvent(TimeEvent event);
    int stop ();

    String getId ();
    String toJsonString ();
}
