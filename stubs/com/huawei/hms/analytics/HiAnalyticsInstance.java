// Stand-in for the Huawei analytics instance (not served); see HiAnalytics.
package com.huawei.hms.analytics;

public final class HiAnalyticsInstance {
    private boolean analyticsEnabled;
    private boolean autoCollectionEnabled;

    public void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public void setAutoCollectionEnabled(boolean enabled) {
        autoCollectionEnabled = enabled;
    }
}
