/*
 * Event marking a bid request to one adapter, serialized with the bidder name that
 * BidderRecognizer resolves for that adapter.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

import com.melsalix.adIntegration.ReportingSession.BidderRecognizer;
import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class BidRequested extends TimeEvent {
    public SdkAdapter adapter;

    public BidRequested (SdkAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * Adds "bidder" to the base JSON; a JSONException yields null.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            return getTimeEventJSON()
                    .put("bidder", BidderRecognizer.getBidderName(adapter));
        } catch (JSONException e) {
            return null;
        }
    }
}
