/*
 * Callback that is invoked when a scheduled ad refresh becomes due.
 */
package com.melsalix.adIntegration.AutoRefresh;

public interface RefreshListener {
    void handleRefresh();
}
