/*
 * Unchecked exception with a fixed message about a repeated start event in one session.
 */
package com.melsalix.adIntegration.ReportingSession;

public class TheStartEventWasCalledMoreThanOnceException extends RuntimeException {
    public TheStartEventWasCalledMoreThanOnceException() {
        super("Start event was called more than once in session.");
    }
}
