// Stand-in for the ad integration library's MelsalixAd base class (not in the tree, not served): the
// steps every ad format chains to load an ad (reporting session, ad unit, bidders, bids). The
// session is kept in memory and written to the log when it stops; there is no monitoring endpoint.
package com.melsalix.adIntegration.AdFormats;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;
import com.melsalix.adIntegration.ExternalConfiguration.ConfigurationManager;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.ReportingSession.Events.AdUnitLoaded;
import com.melsalix.adIntegration.ReportingSession.Events.AdViewPrepared;
import com.melsalix.adIntegration.ReportingSession.Events.TimeEvent;
import com.melsalix.adIntegration.ReportingSession.Session;
import com.melsalix.adIntegration.ReportingSession.SessionAdType;
import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.SdkManager;
import com.melsalix.adIntegration.SdkAdapters.SdkResult;
import com.melsalix.adIntegration.SdkAdapters.criteo.CriteoSdkAdapter;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class MelsalixAd {
    protected final Context context;
    protected Session session;
    protected MelsalixAdUnit adUnit;
    protected SdkAdapter prebidSdkAdapter;
    protected CriteoSdkAdapter criteoSdkAdapter;
    private SdkManager sdkManager;

    protected MelsalixAd(Context context) {
        this.context = context;
    }

    public abstract AdManagerAdRequest.Builder getLocalAdRequestBuilder();

    /** Ads are shown in activities only. */
    protected void validateContext() throws MelsalixException {
        if (context == null) {
            throw new MelsalixException("Context is not provided");
        }
        if (!(context instanceof Activity)) {
            throw new MelsalixException("Context is not instance of Activity");
        }
    }

    protected ConfigurationManager createConfigurationManager() {
        return new ConfigurationManager();
    }

    protected Promise<Void> prepareSession(SessionAdType adType) {
        session = new MeasuringSession(adType);
        return Promise.resolveVoid();
    }

    protected void sessionStart() {
        session.start();
    }

    /** Stopping twice is harmless; only the first stop is logged. */
    protected void sessionStop() {
        if (session != null) {
            session.stop();
        }
    }

    protected void saveAdUnit(MelsalixAdUnit adUnit) {
        this.adUnit = adUnit;
        session.recordEvent(new AdUnitLoaded());
    }

    protected void prepareSdkManager() {
        sdkManager = new SdkManager(new SdkAdapter[]{prebidSdkAdapter, criteoSdkAdapter}, session);
    }

    protected void recordAdViewPreparedEvent() {
        session.recordEvent(new AdViewPrepared());
    }

    protected Promise<SdkResult[]> getBid() {
        return sdkManager.getBids(adUnit);
    }

    /** The markup of the loaded creative; the ad view here never holds one, so it is empty. */
    protected Promise<String> getHtml(AdManagerAdView adView) {
        return Promise.resolveValue("");
    }

    private static final class MeasuringSession implements Session {
        private final String id = UUID.randomUUID().toString();
        private final SessionAdType adType;
        private final List<TimeEvent> events = new ArrayList<>();
        private long startedAt = -1;
        private boolean stopped;

        MeasuringSession(SessionAdType adType) {
            this.adType = adType;
        }

        @Override
        public synchronized Long start() {
            startedAt = SystemClock.elapsedRealtime();
            return System.currentTimeMillis();
        }

        @Override
        public synchronized int recordEvent(TimeEvent event) {
            int time = startedAt < 0 ? 0 : (int) (SystemClock.elapsedRealtime() - startedAt);
            event.timeSinceMeasuringStarted = time;
            events.add(event);
            return time;
        }

        @Override
        public synchronized int stop() {
            int time = startedAt < 0 ? 0 : (int) (SystemClock.elapsedRealtime() - startedAt);
            if (!stopped) {
                stopped = true;
                Melsalix.log("Ad session: " + toJsonString());
            }
            return time;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public synchronized String toJsonString() {
            JSONArray list = new JSONArray();
            for (TimeEvent event : events) {
                JSONObject json = event.getJSONObject();
                if (json != null) {
                    list.put(json);
                }
            }
            try {
                return new JSONObject().put("id", id).put("adType", adType.toString()).put("events", list).toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }
}
