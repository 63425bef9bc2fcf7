/*
 * Contract for reporting an exception, with completion signalled through a promise.
 */
package com.melsalix.adIntegration.RemoteReporting;

import com.melsalix.androidpromise.Promise;

public interface ExceptionReporter {
    Promise<Void> report (Exception e);
}
