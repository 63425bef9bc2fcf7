/*
 * Unchecked exception naming the event, e.g. "AdResized" gives "...before AdResized event."
 */
package com.melsalix.adIntegration.ReportingSession;

public class TheStartWasNotCalledException extends RuntimeException {
    public TheStartWasNotCalledException(String event) {
        super("Time keeper was not started before " + event + " event.");
    }
}
