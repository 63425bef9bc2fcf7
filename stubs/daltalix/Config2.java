// Stand-in for the measurement SDK's config (this part of the SDK is not in the tree): how events are
// cached, bundled and limited. The SDK's default config is built in here; a downloaded config would
// be cached in a file, which delete removes.
package daltalix;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class Config2 {
    private final String version;
    private final boolean archivingEnabled;
    private final boolean offlineCachingEnabled;
    private final boolean tcfAutoProcessingEnabled;
    private final List<Integer> consentPurposes;
    private final int maxBulkEvents;
    private final int eventLimit;
    private final String consent;

    private Config2(String version, boolean archivingEnabled, boolean offlineCachingEnabled,
                    boolean tcfAutoProcessingEnabled, List<Integer> consentPurposes, int maxBulkEvents,
                    int eventLimit, String consent) {
        this.version = version;
        this.archivingEnabled = archivingEnabled;
        this.offlineCachingEnabled = offlineCachingEnabled;
        this.tcfAutoProcessingEnabled = tcfAutoProcessingEnabled;
        this.consentPurposes = consentPurposes;
        this.maxBulkEvents = maxBulkEvents;
        this.eventLimit = eventLimit;
        this.consent = consent;
    }

    /** The default config is built in, so there always is one. */
    public static boolean exists(Context context, SessionType sessionType) {
        return true;
    }

    public static Config2 loadDefault(Context context, SessionType sessionType) {
        return new Config2("default-" + sessionType.state.toLowerCase(), true, true, false,
                Collections.emptyList(), 20, 500, null);
    }

    public static void delete(Context context, SessionType sessionType) {
        File cached = cacheFile(context, sessionType);
        if (cached.exists() && !cached.delete()) {
            Logger.warn("Could not delete the cached config " + cached);
        }
    }

    static File cacheFile(Context context, SessionType sessionType) {
        return new File(new File(context.getFilesDir(), "daltalix"), "config_" + sessionType.state + ".json");
    }

    public String getVersion() {
        return version;
    }

    public boolean isArchivingEnabled() {
        return archivingEnabled;
    }

    public boolean isOfflineCachingEnabled() {
        return offlineCachingEnabled;
    }

    public boolean isTcfAutoProcessingEnabled() {
        return tcfAutoProcessingEnabled;
    }

    /** The TCF vendor ids whose consent the events need. */
    public List<Integer> getConsentPurposes() {
        return consentPurposes;
    }

    /** Events are sent once at least this many are collected, unless a send is forced. */
    public int getMaxBulkEvents() {
        return maxBulkEvents;
    }

    /** At most this many events are kept for sending; older ones are dropped. */
    public int getEventLimit() {
        return eventLimit;
    }

    /** The consent stored with events that carry none; null leaves them as they are. */
    public String getConsent() {
        return consent;
    }

    /** Every event type is enabled by the default config. */
    public boolean isEventEnabled(String type, String name) {
        return true;
    }

    @Override
    public String toString() {
        return "Config2{version=" + version + ", archiving=" + archivingEnabled + ", offlineCaching="
                + offlineCachingEnabled + ", tcfAutoProcessing=" + tcfAutoProcessingEnabled
                + ", consentVendors=" + consentPurposes + ", maxBulkEvents=" + maxBulkEvents
                + ", eventLimit=" + eventLimit + "}";
    }
}
