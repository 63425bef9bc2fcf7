/*
 * Event carrying a startTime, which the inherited serialization does not include.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

public class MeasuringStarted extends TimeEvent {
    public Long startTime;
}
