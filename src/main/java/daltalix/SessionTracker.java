package daltalix;

import android.content.Context;

import androidx.annotation.NonNull;

public class SessionTracker extends TrackingSession {

    public final SessionType sessionType = SessionType.SZM;

    public static SessionTracker instance = null;

    /**
     * Lazy singleton without synchronization; concurrent first calls can create two instances.
     */
    public static TrackingSession getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }

        return instance;
    }

    /**
     * Starts the DaltaLix library
     *
     * @param context     Package-Context
     * @param offerIdentifier offerIdentifier
     * @param customerId  optional customerID
     * @param hybridId    optional hybridID
     * @param debug       enable debugging
     * @param privacyType privacy type
     */
    public void startWithParams(Context context, @NonNull String offerIdentifier, String customerId, String hybridId, boolean debug, @NonNull PrivacyType privacyType) {
        startWithOptions(context, offerIdentifier, customerId, hybridId, debug, false, privacyType);
    }

    /**
     * Starts the DaltaLix library
     *
     * @param context     Package-Context
     * @param offerIdentifier offerIdentifier
     * @param customerId   optional customerID
     * @param hybridId    optional hybridID
     * @param debug       enable debugging
     * @param viewEnabled Start a new Hybrid Session Track
     * @param privacyType privacy type
     */
    public void startWithOptions(Context context, @NonNull String offerIdentifier, String customerId, String hybridId, boolean debug, boolean viewEnabled, @NonNull PrivacyType privacyType) {
        initialize(context, this.sessionType, offerIdentifier, customerId, hybridId, debug, viewEnabled, privacyType);
    }

    @Override
    public SessionType getSessionType() {
        return this.sessionType;
    }

    @Override
    public void startSessionType(Context context, @NonNull String offerIdentifier, boolean viewEnabled, @NonNull PrivacyType privacyType) {
        // The viewEnabled argument lands in the "debug" parameter of startWithParams, and
        // viewEnabled itself is passed as false.
        startWithParams(context, offerIdentifier, null, null, viewEnabled, privacyType);
    }
}
