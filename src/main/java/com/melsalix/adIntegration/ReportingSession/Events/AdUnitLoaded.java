/*
 * Marker event with no fields of its own; only type and elapsed time.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

public class AdUnitLoaded extends TimeEvent {}
