/*
 * Contract for sending a batch of monitoring messages, settled through a promise.
 */
package com.melsalix.adIntegration.RemoteReporting;

import com.melsalix.androidpromise.Promise;

import java.util.ArrayList;

public interface MonitoringReporter {
    Promise<Void> report (ArrayList<String> messages);
}
