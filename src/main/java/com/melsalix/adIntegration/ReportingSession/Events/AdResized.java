/*
 * Marker event with no fields; serializes only its type and time.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

public class AdResized extends TimeEvent {}
