// Stand-in for the measurement SDK's ConfigLoader (this part of the SDK is not in the tree): it
// would download the config for a session type and remember when it expires. There is no config
// server here, so the default config is used and the expiration is today plus one day.
package daltalix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class ConfigLoader {
    private static final long VALIDITY_MS = 24L * 60 * 60 * 1000;

    private ConfigLoader() {
    }

    public static void prepare(Context context, SessionType sessionType) {
        TimestampStore.setExpiration(context, sessionType, new Date(System.currentTimeMillis() + VALIDITY_MS));
    }

    public static Config2 loadConfig(Context context, SessionType sessionType) {
        return Config2.loadDefault(context, sessionType);
    }

    /** Keeps the expiration date of each session type's config. */
    public static final class TimestampStore {
        private TimestampStore() {
        }

        public static Date getExpiration(Context context, SessionType sessionType) {
            return new Date(preferences(context).getLong("expiration_" + sessionType.state, 0));
        }

        static void setExpiration(Context context, SessionType sessionType, Date date) {
            preferences(context).edit().putLong("expiration_" + sessionType.state, date.getTime()).apply();
        }

        private static SharedPreferences preferences(Context context) {
            return context.getSharedPreferences("daltalix_config", Context.MODE_PRIVATE);
        }
    }
}
