/*
 * Marker event with no extra fields beyond type and time.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

public class GamRespondedSuccessfully extends TimeEvent {}
