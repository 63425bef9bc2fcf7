/*
 * Marker event carrying only its type and elapsed time.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

public class BidsProcessed extends TimeEvent {}
