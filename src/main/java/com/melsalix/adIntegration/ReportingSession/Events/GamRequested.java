/*
 * Marker event; serializes only its class name and time.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

public class GamRequested extends TimeEvent {}
