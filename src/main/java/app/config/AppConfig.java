/*
 * Contract for application configuration covering the API key, base URL, headers, proxy and
 * timeouts, cache and file locations, size and age limits, and switches for analytics, crash
 * reporting, compression and debug output. loadPreferences takes a Context and SharedPreferences,
 * and ConfigHolder supplies a DefaultAppConfig when no instance has been set.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Map;

public interface AppConfig {
    String getApiKey();

    String getBaseUrl();

    short getBatchSize();

    File getCacheDir();

    short getFlags();

    SimpleDateFormat getDateFormat();

    Map<String, String> getHeaders();

    int getMaxCacheSize();

    short getLevel();

    long getMinAge();

    Long getSessionId();

    File getFilesDir();

    long getStartTime();

    long getMaxAge();

    File getExternalDir(Context context);

    boolean isEnabled();

    long getUptime();

    short getRetryCount();

    long getTimeoutMillis();

    boolean isOffline();

    Proxy getProxy();

    boolean isVerbose();

    short getThreadCount();

    short getPriority();

    boolean isCompressed();

    boolean isSecure();

    String getUserAgent();

    int getConnectTimeout();

    boolean isAnalyticsEnabled();

    void loadPreferences(Context context, SharedPreferences sharedPreferences);

    boolean isCrashReportingEnabled();

    boolean isDebug();

    int getPort();
}
