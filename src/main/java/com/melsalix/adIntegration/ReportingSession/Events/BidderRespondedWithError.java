/*
 * Event for a failed bidder reply, serialized with the bidder name and a nested "error" object
 * describing the exception.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

import com.melsalix.adIntegration.ReportingSession.BidderRecognizer;
import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class BidderRespondedWithError extends TimeEvent {
    public SdkAdapter adapter;
    public Exception exception;

    public BidderRespondedWithError(SdkAdapter adapter, Exception exception) {
        this.adapter = adapter;
        this.exception = exception;
    }

    /**
     * Prints the full trace, including any cause chain, into an in-memory writer and returns it as
     * one string.
     */
    private String getStackTrace(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * The nested object holds the message, the exception's simple class name and its printed stack
     * trace. With org.json, putting a null value removes the key, so an exception with no message
     * has no "message" field. Any JSONException makes the whole result null.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject exceptionJSON = new JSONObject()
                    .put("message", exception.getMessage())
                    .put("type", exception.getClass().getSimpleName())
                    .put("stackTrace", getStackTrace(exception));
            return getTimeEventJSON()
                    .put("bidder", BidderRecognizer.getBidderName(adapter))
                    .put("error", exceptionJSON);
        } catch (JSONException e) {
            return null;
        }
    }
}
