// Stand-in for the Criteo publisher SDK's entry class (the SDK is not served): it can be set up, but
// there is no bidder behind it, so every bid request is answered with no bid.
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Criteo {
    private static Criteo instance;

    private final String accountId;

    private Criteo(String accountId) {
        this.accountId = accountId;
    }

    /** Throws until a Builder has set the SDK up, like the real SDK. */
    public static Criteo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must call Criteo.Builder.init() before calling Criteo.getInstance()");
        }
        return instance;
    }

    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(null));
    }

    /** Puts the bid's key-values into a map-like ad object; other ad objects are left alone. */
    @SuppressWarnings("unchecked")
    public void enrichAdObjectWithBid(Object adObject, Bid bid) {
        // An AdManagerAdRequest.Builder gets no keys here; the real SDK adds the bid's keys to it.
        if (bid != null && adObject instanceof Map) {
            Map<String, String> map = (Map<String, String>) adObject;
            map.put("crt_cpm", String.valueOf(bid.getPrice()));
            map.put("crt_displayUrl", bid.getDisplayUrl());
        }
    }

    public static final class Builder {
        private final Application application;
        private final String accountId;
        private List<AdUnit> adUnits = new ArrayList<>();
        private boolean debugLogsEnabled;

        public Builder(Application application, String accountId) {
            this.application = application;
            this.accountId = accountId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public Builder debugLogsEnabled(boolean enabled) {
            this.debugLogsEnabled = enabled;
            return this;
        }

        public Criteo init() throws CriteoInitException {
            if (application == null || accountId == null || accountId.isEmpty()) {
                throw new CriteoInitException("Criteo needs an application and an account id");
            }
            instance = new Criteo(accountId);
            return instance;
        }
    }
}
