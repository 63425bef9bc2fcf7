// Stand-in for the measurement SDK's request builder (this part of the SDK is not in the tree): the
// JSON body of one dispatch, with the app, the device, the SDK, the dropped-event count and the
// events.
package daltalix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class MeasurementPayload {
    private final Context context;
    private final SessionType sessionType;
    private final JSONObject json = new JSONObject();

    public MeasurementPayload(Context context, SessionType sessionType) {
        this.context = context;
        this.sessionType = sessionType;
    }

    public MeasurementPayload addApplication() throws JSONException {
        JSONObject application = new JSONObject().put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            application.put("versionName", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e + " when reading the app version");
        }
        TrackingSession2 session = TrackingSession.sessionFor(sessionType).session;
        if (session != null) {
            application.put("offerIdentifier", session.getProjectId());
            application.putOpt("hybridIdentifier", session.getDataUrl());
            application.putOpt("customerData", session.getClientId());
            application.put("privacySetting", session.getPrivacySetting().privacyType);
        }
        json.put("application", application);
        return this;
    }

    public MeasurementPayload addClient() throws JSONException {
        json.put("client", new JSONObject()
                .put("osIdentifier", "android")
                .put("osVersion", Build.VERSION.RELEASE)
                .put("platform", Build.MANUFACTURER + " " + Build.MODEL)
                .put("language", Locale.getDefault().getLanguage())
                .put("country", Locale.getDefault().getCountry()));
        return this;
    }

    public MeasurementPayload addLibrary() throws JSONException {
        json.put("library", new JSONObject()
                .put("libVersion", "2.3.2")
                .put("sessionType", sessionType.state));
        return this;
    }

    public MeasurementPayload addStats() throws JSONException {
        json.put("stats", new JSONObject()
                .put("skipped", DispatchLimiter.create(context, sessionType).takeSkipped()));
        return this;
    }

    public MeasurementPayload addEvents(JSONArray events) throws JSONException {
        json.put("events", events);
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
