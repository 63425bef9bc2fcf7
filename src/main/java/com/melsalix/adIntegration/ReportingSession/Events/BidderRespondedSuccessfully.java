/*
 * Event for a successful bidder reply, carrying the adapter and its result code.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

import com.melsalix.adIntegration.ReportingSession.BidderRecognizer;
import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.SdkResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class BidderRespondedSuccessfully extends TimeEvent {
    public SdkAdapter adapter;
    public SdkResultCode resultCode;

    public BidderRespondedSuccessfully(SdkAdapter adapter, SdkResultCode resultCode) {
        this.adapter = adapter;
        this.resultCode = resultCode;
    }

    /**
     * Produces {"type":"BidderRespondedSuccessfully","time":…,"bidder":…,"resultCode":…}, where
     * the bidder name comes from BidderRecognizer and resultCode is the enum's toString; it
     * returns null if a JSONException occurs.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            return getTimeEventJSON()
                    .put("bidder", BidderRecognizer.getBidderName(adapter))
                    .put("resultCode", resultCode.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
