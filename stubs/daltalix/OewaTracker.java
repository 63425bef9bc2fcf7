// Stand-in for the measurement SDK's OEWA tracker (this part of the SDK is not in the tree): the
// session of the second measurement system, like SessionTracker for SZM. The app never starts it.
package daltalix;

import android.content.Context;

import androidx.annotation.NonNull;

public class OewaTracker extends TrackingSession {
    private static OewaTracker instance;

    public static TrackingSession getInstance() {
        if (instance == null) {
            instance = new OewaTracker();
        }
        return instance;
    }

    @Override
    public SessionType getSessionType() {
        return SessionType.OEWA;
    }

    @Override
    public void startSessionType(Context context, @NonNull String offerIdentifier, boolean debug, @NonNull PrivacyType privacyType) {
        initialize(context, SessionType.OEWA, offerIdentifier, null, null, debug, false, privacyType);
    }
}
