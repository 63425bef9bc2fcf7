/*
 * Sends one batch of already-built event JSON to the endpoint for its session type and reports the
 * outcome to that type's tracking session. run builds the request through MeasurementPayload,
 * gzips and Base64-encodes it into a single form field, and posts it. It then finishes the
 * dispatch on HTTP 200 or hands the batch back for re-enqueueing. The response body is then
 * scanned for status codes: the latest C-code resets session configuration through the static
 * configCodes table, and in debug mode notify and error codes are logged using the other two
 * static tables.
 */
package daltalix;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each instance carries one fixed batch and session type, set at construction, and does its work
 * in run.
 */
public final class EventDispatcher implements Runnable {

    /**
     * This is the batch being sent; on failure the same array is handed back to the session for a
     * later attempt.
     */
    public final JSONArray events;

    public final Context context;
    public final SessionType sessionType;

    /**
     * keepOnFailure is only passed to reenqueueEvents on IOException and AssertionError; the other
     * failure paths call reenqueueEventsOnly.
     */
    public final boolean keepOnFailure;

    public EventDispatcher(final Context context, final JSONArray events, final SessionType sessionType, final boolean keepOnFailure) {
        this.events = events;
        this.context = context;
        this.sessionType = sessionType;

        this.keepOnFailure = keepOnFailure;
    }

    /**
     * Maps server notify codes to log text; only logServerResponse reads it.
     */
    public static HashMap<String, String> notifyMessages = new HashMap<>();

    static {
        notifyMessages.put("N1", "No uuid found, anonymous usage.");
        notifyMessages.put("N2", "OfferIdentifier not set.");
        notifyMessages.put("N3", "uuid found, ie set.");
        notifyMessages.put("N4", "i00-Cookie not set.");
        notifyMessages.put("N5", "Renew cookie, because of lower serial.");
    }

    /**
     * Maps server error codes to log text; only logServerResponse reads it.
     */
    public static HashMap<String, String> errorMessages = new HashMap<>();

    static {
        errorMessages.put("E1", "i00-Cookie not set.");
        errorMessages.put("E2", "No Parameter given.");
        errorMessages.put("E3", "i00-Cookie couldn't be set.");
        errorMessages.put("E4", "Request isn't GET or POST.");
        errorMessages.put("E5", "Renew Cookie");
        errorMessages.put("E6", "Problem with ae-Container.");
        errorMessages.put("E7", "ae-Container is NOT a JSON.");
        errorMessages.put("E8", "no uuid found.");
        errorMessages.put("E9", "offerIdentifier not set.");
    }

    /**
     * Maps C-code strings to ConfigCode constants, and applyConfigCode ignores any C-code not
     * registered here.
     */
    public static HashMap<String, ConfigCode> configCodes = new HashMap<>();

    static {
        configCodes.put(ConfigCode.C1.code, ConfigCode.C1);
        configCodes.put(ConfigCode.C2.code, ConfigCode.C2);
        configCodes.put(ConfigCode.C3.code, ConfigCode.C3);
    }

    @Override
    public void run() {

        Logger.info(String.format("<%s> Initiating dispatching of " + events.length() + " events.", sessionType.state));

        JSONObject jsonRequest = new JSONObject();

        try {

            // If building the request fails, finishDispatch is called without re-enqueueing, and
            // run returns before any network work.
            jsonRequest = new MeasurementPayload(context, sessionType).addApplication().addClient().addLibrary().addStats().addEvents(events).build();

        } catch (JSONException e) {
            Logger.error(String.format("<%s> " + e + " when creating json request for event dispatching" + e.getMessage(), sessionType.state));
            TrackingSession.sessionFor(sessionType).session.finishDispatch();
            return;
        } catch (Exception e) {
            Logger.error(String.format("<%s> " + e + " when creating json request for event dispatching" + e.getMessage(), sessionType.state));
            TrackingSession.sessionFor(sessionType).session.finishDispatch();
            return;
        }

        String jsonPayload = jsonRequest.toString();
        // Percent signs in the payload are doubled so that String.format prints them literally
        // instead of reading them as format specifiers.
        Logger.notice(String.format("<%s> JSON payload: " + jsonPayload.replace("%", "%%"), sessionType.state));

        try {
            String url = null;
            // Only SZM and OEWA have an endpoint; any other type throws here, and the generic
            // catch below re-enqueues the batch.
            if (sessionType == SessionType.OEWA) {
                url = "https://at.iocnt.net/tx.io";
            } else if (sessionType == SessionType.SZM) {
                url = "https://de.ioam.de/tx.io";
            } else {
                throw new RuntimeException(String.format("<%s> There is no send events URL defined for sessiontype " + sessionType.state, sessionType.state));
            }

            DebugLog.logInfo("Sending request to " + url);

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();

            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");

            // The payload is gzip-compressed and then Base64-encoded without line wraps
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Bytes flow from the JSON through gzip, then Base64 without line breaks, into the
            // buffer. Closing this block writes the gzip trailer and the Base64 padding, so stream
            // must only be read after it.
            try (OutputStream gzipStream = new GZIPOutputStream(new Base64OutputStream(stream, Base64.NO_WRAP))) {
                // getBytes uses the platform default charset.
                gzipStream.write(jsonPayload.getBytes());
                gzipStream.flush();
            }

            // The Base64 text is URL-encoded because '+', '/' and '=' have meaning in a form body,
            // and it is sent as the single field ae.
            String ae = "ae=" + URLEncoder.encode(stream.toString("UTF-8"), "UTF-8");

            DebugLog.logInfo("HTTP Body: \n" + ae + "\n");

            // In dry-run builds the encoded body is still built and logged, but the dispatch is
            // finished before any output stream is opened.
            if (BuildConfig.DRY_RUN) {
                DebugLog.logInfo("SUCCESS. DRY_RUN enabled. Nothing sent!");
                TrackingSession.sessionFor(sessionType).session.finishDispatch();
                return;
            }

            // Because doOutput is set, HttpURLConnection sends this as a POST.
            OutputStream os = conn.getOutputStream();
            os.write(ae.getBytes("UTF-8"));
            os.flush();
            os.close();

            int statusCode = conn.getResponseCode();

            StringBuilder responseBuilder = new StringBuilder();

            // Response lines are appended without separators, so body is the whole response joined
            // into one string.
            if(conn.getInputStream() != null) {
                String responseLine = null;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                while ((responseLine = br.readLine()) != null ) {
                    responseBuilder.append(responseLine);
                }
                br.close();
            }

            conn.disconnect();

            final String body = responseBuilder.toString();

            // Only status 200 counts as success. Any other status re-enqueues the batch, yet the
            // body is still parsed below for status codes.
            if (statusCode == HttpURLConnection.HTTP_OK) {

                Logger.debug(String.format("<%s> HTTP status code: " + statusCode, sessionType.state));

                Logger.info(String.format("<%s> Events successfully dispatched!", sessionType.state));

                TrackingSession.sessionFor(sessionType).session.finishDispatch();

            } else {

                Logger.warning(String.format("<%s> Dispatching failed! Bad HTTP status code: " + statusCode, sessionType.state));
                Logger.debug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.state));

                TrackingSession.sessionFor(sessionType).session.reenqueueEventsOnly(events);

            }

            try {
                // An empty body raises JSONException, and a non-object value such as an array
                // fails the cast and reaches the generic catch.
                Object jsonResponse = new JSONTokener(body).nextValue();
                JSONObject responseObject = (JSONObject)jsonResponse;

                applyConfigCode(responseObject);

                DebugLog.logInfo("Response: \n" + responseObject.toString(2));

                if (TrackingSession.isDebug()) {
                    logServerResponse(responseObject);
                }
            } catch (JSONException e) {
                Logger.info(String.format("<%s> Could not parse response into JSONObject. Response body was: " + body, sessionType.state));
            } catch (Exception e) {
                Logger.warning(String.format("<%s> " + e + " when parsing json response for event dispatching" + e.getMessage(), sessionType.state));
            }

            // Debug builds log each header as "key = v1, v2". replaceFirst drops the separator
            // placed before the first value, and a null key is written without the "key = "
            // prefix.
            if (BuildConfig.DEBUG) {
                StringBuilder headerBuilder = new StringBuilder();
                headerBuilder.append("Response: ");
                Map<String, List<String>> map = conn.getHeaderFields();
                for (String key : map.keySet()) {
                    StringBuilder headers = new StringBuilder();
                    if(key != null) {
                        headers.append(key + " = ");
                    }
                    List<String> values = map.get(key);
                    for (String value : values) {
                        headers.append(", ");
                        headers.append(value);
                    }
                    headerBuilder.append(headers.toString().replaceFirst(" = , ", " = "));
                    headerBuilder.append("\n");
                }
                Logger.info(headerBuilder.toString());
            }

        } catch (MalformedURLException e) {

            TrackingSession.sessionFor(sessionType).session.reenqueueEventsOnly(events);

            return;

        } catch (UnknownHostException e) {

            Logger.warning(String.format("<%s> Dispatching failed! Internet connection seems down: '" + e.getLocalizedMessage() + "'", sessionType.state));
            Logger.debug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.state));

            // An unknown host is treated as the connection being down, and the batch is handed
            // back for a later attempt.
            TrackingSession.sessionFor(sessionType).session.reenqueueEventsOnly(events);

            return;

        } catch (IOException e) {

            Logger.warning(String.format("<%s> Dispatching failed! IOException while sending: '" + e.getLocalizedMessage() + "'", sessionType.state));
            Logger.debug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.state));

            // Here the session receives keepOnFailure together with the batch, so it can apply
            // that flag when re-enqueueing.
            TrackingSession.sessionFor(sessionType).session.reenqueueEvents(events, keepOnFailure);

            return;

        } catch (AssertionError e) {

            Logger.warning(String.format("<%s> Dispatching failed! AssertionError while sending: '" + e.getLocalizedMessage() + "'", sessionType.state));
            Logger.debug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.state));

            TrackingSession.sessionFor(sessionType).session.reenqueueEvents(events, keepOnFailure);

            return;

        } catch (Exception e) {

            Logger.error(String.format("<%s> " + e + " when dispatching events." + e.getMessage(), sessionType.state));
            Logger.debug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.state));

            TrackingSession.sessionFor(sessionType).session.reenqueueEventsOnly(events);

            return;
        }
    }

    /**
     * Scans status from the last entry backward and takes the first string that starts with "C",
     * so the latest C-code wins; for example, ["N3","C1","C2"] selects C2. resetConfig is not
     * called when there is no status array, no C-code, or a C-code missing from configCodes.
     */
    public final void applyConfigCode(JSONObject response) {

        DebugLog.logInfo("Checking for C-Codes");

        JSONArray status = response.optJSONArray("status");
        if (status != null) {
            String code = null;
            for (int i = status.length() - 1; i >= 0; --i) {
                // Entries are read as strings, so a number such as 5 becomes "5" and is not taken
                // as a C-code.
                String value = status.optString(i);
                if (value.startsWith("C")) {
                    code = value;
                    break;
                }
            }

            if (code != null && configCodes.containsKey(code)) {
                final ConfigCode cnfCode = configCodes.get(code);
                Logger.debug(String.format("<%s> Received config code: " + cnfCode.code + " (" + cnfCode.description + ")", sessionType.state));
                TrackingSession.sessionFor(sessionType).session.resetConfig(cnfCode);
            } else {
                DebugLog.logInfo("No C-Code found.");
            }
        }
    }

    /**
     * Each status entry is checked against both message tables separately, so a code present in
     * both is logged twice and unknown codes are skipped. The debug object is then printed without
     * its log array, followed by each log line on its own.
     */
    public final void logServerResponse(JSONObject response) {

        JSONArray status = response.optJSONArray("status");
        if (status != null) {
            for (int i = 0; i < status.length(); ++i) {
                String value = status.optString(i);
                String msg;
                if ((msg = notifyMessages.get(value)) != null) {
                    Logger.notice(String.format("<%s> Received notify code: " + value + " - " + msg, sessionType.state));
                }

                if ((msg = errorMessages.get(value)) != null) {
                    Logger.error(String.format("<%s> Error: " + value + " - " + msg, sessionType.state));
                }
            }
        }

        JSONObject debug = response.optJSONObject("debug");
        if (debug != null) {
            JSONArray log = debug.optJSONArray("log");
            // log is removed so the pretty-printed dump below does not repeat it; this changes the
            // response object passed in.
            debug.remove("log");

            try {
                Logger.notice("Server debug information:");
                Logger.notice(debug.toString(2));
            } catch (Exception e) { }

            if (log != null) {
                try {
                    Logger.notice("Server logging information:");
                    for (int i = 0; i < log.length(); ++i) {
                        Logger.notice(log.getString(i));
                    }
                } catch (Exception e) { }
            }
        }
    }
}
