// Stand-in for the measurement SDK's SessionFactory (this part of the SDK is not in the tree): turns
// an event into its logged form with the consent attached.
package daltalix;

import android.content.Context;

public final class SessionFactory {
    private SessionFactory() {
    }

    public static Event2 create(Context context, Event event, String consent, AutoConsentState autoConsentState) {
        event.context = context;
        return new Event2(event, consent, autoConsentState);
    }
}
