/*
 * Loads a Google Ad Manager banner for a publisher slot and records each stage in a reporting
 * session. load runs a promise chain: it starts a session, resolves the slot's ad unit, creates
 * the ad view and request builder, gathers bids from the Prebid and Criteo adapters, merges their
 * key values into the request and sends it. The ad view's listener reads the served HTML to find
 * which bidder won, resizes the ad and notifies the publisher listener. Each impression schedules
 * a timer that reruns bidding and the request. loadingInProgress blocks overlapping loads, and
 * callBackException makes exceptions thrown by publisher callbacks get rethrown rather than
 * reported as load failures.
 */
package com.melsalix.adIntegration.AdFormats;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.RequiresApi;
import androidx.core.util.Consumer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;
import com.melsalix.adIntegration.AdexConditionalAdapter.AdexGdprConsentEvaluator;
import com.melsalix.adIntegration.AdexConditionalAdapter.HttpAdexConditionalAdapter;
import com.melsalix.adIntegration.AutoRefresh.RefreshTimer;
import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.ConsentReader.IabConsentReader;
import com.melsalix.adIntegration.ExternalConfiguration.ConfigurationManager;
import com.melsalix.adIntegration.IabConsentResolver.IabConsentEvaluator;
import com.melsalix.adIntegration.IabConsentResolver.IabPublisherRestrictionResolver;
import com.melsalix.adIntegration.RemoteReporting.HttpExceptionReporter;
import com.melsalix.adIntegration.ReportingSession.BidderRecognizer;
import com.melsalix.adIntegration.ReportingSession.Events.AdAnalyzed;
import com.melsalix.adIntegration.ReportingSession.Events.AdResized;
import com.melsalix.adIntegration.ReportingSession.Events.GamRequested;
import com.melsalix.adIntegration.ReportingSession.Events.GamRespondedSuccessfully;
import com.melsalix.adIntegration.ReportingSession.Events.GamRespondedWithError;
import com.melsalix.adIntegration.ReportingSession.Events.UnexpectedErrorHappenDuringAdLoading;
import com.melsalix.adIntegration.ReportingSession.Session;
import com.melsalix.adIntegration.ReportingSession.SessionAdType;
import com.melsalix.adIntegration.SdkAdapters.SdkResult;
import com.melsalix.adIntegration.SdkAdapters.criteo.CriteoBannerAdUnitConverter;
import com.melsalix.adIntegration.SdkAdapters.criteo.CriteoSdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.prebid.BannerPrebidSdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.prebid.PrebidAdUnitConverter;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.DfpLoadAdError;
import com.melsalix.adIntegration.exceptions.PreviousAdLoadIsInProgressException;
import com.melsalix.adIntegration.exceptions.UnexpectedRuntimeException;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;
import com.melsalix.androidpromise.VoidCallbackWithoutPromise;

/**
 * This class represents banner ad object.
 */
@SuppressWarnings("WeakerAccess")
public class MelsalixBannerAd extends MelsalixAd implements MelsalixBannerAdView {

    /**
     * Set true by load and cleared only when a failure or success event is produced; while it is
     * true, another load call fails at once with PreviousAdLoadIsInProgressException.
     */
    public boolean loadingInProgress = false;
    private final HttpAdexConditionalAdapter adexConditionalAdapter;
    private MelsalixBannerAdListener listener;
    private RefreshTimer timer;
    private AdManagerAdView adManagerAdView;
    private RequestBuilder requestBuilder;
    private final ConfigurationManager configurationManager;
    private String publisherSlotName;
    /**
     * Holds the last RuntimeException thrown by a publisher callback, so handleExceptions can
     * recognise it on the promise failure path and rethrow it instead of sending onAdFailedToLoad.
     */
    private RuntimeException callBackException;

    /**
     * Constructor. Context should be either Activity or Activity wrapper.
     * @param context - Activity or Activity wrapper.
     * @throws MelsalixException - in case initialization failed.
     */
    public MelsalixBannerAd(Context context) throws MelsalixException {
        super(context);
        validateContext();

        // One consent reader feeds both the evaluator and the restriction resolver, and the
        // resolver is wrapped in the GDPR evaluator given to the adapter that sends the content
        // URL in callDfp.
        IabConsentReader iabConsent = new IabConsentReader(context);
        final IabConsentEvaluator consentEvaluator = new IabConsentEvaluator(iabConsent);
        final IabPublisherRestrictionResolver publisherRestrictionResolver =
                new IabPublisherRestrictionResolver(iabConsent, consentEvaluator);
        adexConditionalAdapter = new HttpAdexConditionalAdapter(context,
                new AdexGdprConsentEvaluator(publisherRestrictionResolver));

        configurationManager = createConfigurationManager();
        prebidSdkAdapter = new BannerPrebidSdkAdapter(context, new PrebidAdUnitConverter());
        // The cast requires the context to be an Activity instance, because the Criteo adapter
        // takes its Application.
        criteoSdkAdapter = new CriteoSdkAdapter(((Activity)this.context).getApplication(),
                new CriteoBannerAdUnitConverter(), configurationManager);
    }

    /**
     * Checks the adapters in a fixed order, Prebid before Criteo, so a body containing both
     * identifiers counts as Prebid. An adapter whose identifier is null is skipped, and a body
     * that matches neither is attributed to GAM.
     */
    private void analyzeAdBody(String responseHtml) {
        String prebidIdentifier = prebidSdkAdapter.getIdentifier();
        String criteoIdentifier = criteoSdkAdapter.getIdentifier();
        if (prebidIdentifier != null && responseHtml.contains(prebidIdentifier)) {
            ((BannerPrebidSdkAdapter)prebidSdkAdapter).resizeAd(adManagerAdView);
            session.recordEvent(new AdAnalyzed(BidderRecognizer.getBidderName(prebidSdkAdapter)));
        } else if (criteoIdentifier != null && responseHtml.contains(criteoIdentifier)) {
            criteoSdkAdapter.resizeAd(adManagerAdView);
            session.recordEvent(new AdAnalyzed(BidderRecognizer.getBidderName(criteoSdkAdapter)));
        } else { // GAM
            session.recordEvent(new AdAnalyzed("GAM"));
        }
    }

    /**
     * The GAM request event is recorded even when the guard below skips the load, for example
     * after destroy has cleared the view and listener.
     */
    private void callDfp(SdkResult[] sdkAdapterResults) {
        session.recordEvent(new GamRequested());

        if (adManagerAdView != null && listener != null && requestBuilder != null) {
            // Null entries are adapters that returned no result; the others add their key values
            // in array order.
            for (SdkResult result : sdkAdapterResults) {
                if (result != null) {
                    requestBuilder.addKeyValuesFromAdapter(result.keyValues);
                }
            }
            AdManagerAdRequest adManagerAdRequest = requestBuilder.build();

            Melsalix.log(adManagerAdRequest.getCustomTargeting().toString());

            adexConditionalAdapter.sendContentUrl(adManagerAdRequest);
            // The id is set only while the view has none, so refreshes keep the id from the first
            // load.
            setAdUnitId();
            // request object carries the key values collected from the SDK adapters
            adManagerAdView.loadAd(adManagerAdRequest);
        }
    }

    public interface RunListener {
        void run(MelsalixBannerAdListener listener);
    }
    /**
     * Logs the event, then skips the call when no listener is set, as after destroy. An exception
     * from the listener is stored before rethrowing so handleExceptions can match it.
     */
    private void callListenerAndCatchExceptions(String logMessage, RunListener run) {
        Melsalix.log(logMessage);
        if (listener != null) {
            try {
                run.run(listener);
            } catch (RuntimeException ex) {
                callBackException = ex;
                throw ex;
            }
        }
    }

    /**
     * Runs at the start of each load chain so that an exception stored during an earlier load
     * cannot match a new failure.
     */
    private void cleanLocalVariables() {
        callBackException = null;
    }

    private void createAdManagerAdView() {
        // Each load builds a new view, and its listener bridges GAM events to the session and the
        // publisher listener.
        adManagerAdView = new AdManagerAdView(context);
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                callListenerAndCatchExceptions("onAdClicked has been called.",
                        listener -> listener.onAdClicked(MelsalixBannerAd.this));
            }

            @Override
            public void onAdClosed() {
                callListenerAndCatchExceptions("onAdClosed has been called.",
                        listener -> listener.onAdClosed(MelsalixBannerAd.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                session.recordEvent(new GamRespondedWithError(loadAdError));
                // The failure event also clears loadingInProgress, so a later load is allowed.
                produceOnAdFailedToLoadEvent(new DfpLoadAdError(loadAdError));
            }

            @Override
            public void onAdImpression() {
                // Refreshes are driven by impressions: each impression schedules the next cycle.
                scheduleRefresh();
                callListenerAndCatchExceptions("onAdImpression has been called.",
                        listener -> listener.onAdImpression(MelsalixBannerAd.this));
            }

            @Override
            @RequiresApi(api = 19)
            public void onAdLoaded() {
                session.recordEvent(new GamRespondedSuccessfully());

                // A failure while reading the HTML, analysing it or notifying the listener goes to
                // handleExceptions.
                getHtml(adManagerAdView)
                        .then((VoidCallbackWithoutPromise<String>) MelsalixBannerAd.this::analyzeAdBody)
                        .done(v -> produceSuccessEvents())
                        .fail(MelsalixBannerAd.this::handleExceptions);
            }

            @Override
            public void onAdOpened() {
                callListenerAndCatchExceptions("onAdOpened has been called.",
                        listener -> listener.onAdOpened(MelsalixBannerAd.this));
            }
        });

        // this object will hold all available banner ad sizes for this particular location
        adManagerAdView.setAdSizes(adUnit.availableBannerSizes);
    }

    private void handleExceptions(Exception exception) {
        Melsalix.logError(exception);

        // The session may not exist yet, so the error is recorded only when there is one.
        if (session != null) {
            session.recordEvent(new UnexpectedErrorHappenDuringAdLoading(exception));
            sessionStop();
        }
        // A callback's own exception is rethrown here after the session is stopped, so it is never
        // wrapped or reported remotely.
        if (callBackException != null && callBackException.equals(exception)) {
            throw callBackException;
        }

        MelsalixException melsalixException;
        // SDK exceptions are passed on as they are; any other exception is wrapped and also sent
        // to the remote error reporter.
        if (exception instanceof MelsalixException) {
            melsalixException = (MelsalixException)exception;
        } else {
            melsalixException = new UnexpectedRuntimeException(exception);
            new HttpExceptionReporter(Configuration.getErrorReporterUrl(),
                    Configuration.getErrorReporterApiKey())
                    .report(exception);
        }

        produceOnAdFailedToLoadEvent(melsalixException);
    }

    private void prepareRequestBuilder() {
        // When either is missing, requestBuilder is left unchanged and callDfp's guard may then
        // skip the load.
        if (adManagerAdView != null && listener != null) {
            AdManagerAdRequest.Builder localAdRequestBuilder = getLocalAdRequestBuilder();
            requestBuilder = new RequestBuilder(localAdRequestBuilder, adUnit);
        }
    }

    private void produceOnAdFailedToLoadEvent(MelsalixException e) {
        loadingInProgress = false;
        if (listener != null) {
            // Same store-and-rethrow pattern as callListenerAndCatchExceptions, but without
            // logging.
            try {
                listener.onAdFailedToLoad(this, e);
            } catch (RuntimeException ex) {
                callBackException = ex;
                throw ex;
            }
        }
    }

    private void produceSuccessEvents() {
        // The flag is cleared before onAdLoaded runs, so the listener may start a new load from
        // inside that callback.
        loadingInProgress = false;
        session.recordEvent(new AdResized());
        sessionStop();

        callListenerAndCatchExceptions("onAdLoaded has been called.",
                listener -> listener.onAdLoaded(MelsalixBannerAd.this));
    }

    private void refreshBanner() {
        // A refresh reuses the existing view and request builder and only repeats bidding and the
        // GAM request. It skips session setup and ad unit lookup and leaves loadingInProgress
        // unchanged.
        getBid()
                .then(this::callDfp)
                .fail(this::handleExceptions);
    }

    private void scheduleRefresh() {
        if (adUnit != null) {
            Integer autoRefreshTimeInMs = adUnit.getAutoRefreshTimeInMs();
            // Null or non-positive times disable refresh; for example, 30000 schedules a refresh
            // 30 seconds after the impression. The timer exists by then because load creates it
            // before the view.
            if (autoRefreshTimeInMs != null && autoRefreshTimeInMs > 0) {
                timer.scheduleRefresh(autoRefreshTimeInMs);
            }
        }
    }

    private void setAdUnitId() {
        if (adManagerAdView.getAdUnitId() == null) {
            adManagerAdView.setAdUnitId(adUnit.getDfpAdUnitId());
        }
    }

    private void setupAutoRefresh() {
        // The timer's task reruns bidding and the GAM request through refreshBanner.
        timer = new RefreshTimer(() -> refreshBanner());
    }

    /**
     * Releases local resources. Instance could not reused after "destroy" call.
     */
    public void destroy() {
        // The listener is cleared first so that callbacks arriving during teardown are dropped,
        // and the view is nulled so callDfp and prepareRequestBuilder skip their work afterwards.
        listener = null;
        stopAutoRefresh();
        if (adManagerAdView != null) {
            adManagerAdView.destroy();
            adManagerAdView = null;
        }
    }

    /**
     * This method allows retrieving publisher ad sizes by the given name.
     * @param publisherSlotName - publisher slot name for which sizes are retrieved.
     * @param callback - if sizes are retrieved successfully then "callback" is called with array
     *                 of found sizes. If there is no sizes for given slot name then
     *                 the "callback" is called with null. So, "callback" could be called twice.
     */
    public void getAdSizes(String publisherSlotName, Consumer<AdSize[]> callback) {
        // On failure the callback receives null instead of sizes.
        configurationManager.getAdUnit(publisherSlotName)
                .done(adUnit -> callback.accept(adUnit.availableBannerSizes))
                .fail(exception -> callback.accept(null));
    }

    public Promise<MelsalixAdUnit> getAdUnit() {
        // Uses the slot name stored by load; before any load it is null.
        return configurationManager.getAdUnit(publisherSlotName);
    }

    @Override
    public String getAdUnitId() {
        // Valid only after load has stored the ad unit.
        return adUnit.getDfpAdUnitId();
    }

    @Override
    public AdManagerAdView getAdView() {
        return adManagerAdView;
    }

    /**
     * Retrieves the local AdManagerAdRequest.Builder object provided by the listener.
     * @return local AdManagerAdRequest.Builder object.
     */
    @Override
    public AdManagerAdRequest.Builder getLocalAdRequestBuilder() {
        AdManagerAdRequest.Builder localAdRequestBuilder;

        try {
            // Requires a listener; prepareRequestBuilder checks for one before calling here. An
            // exception from the publisher's builder is stored and rethrown like other callback
            // errors.
            localAdRequestBuilder = listener.onAdRequestBuild();
        } catch (RuntimeException ex) {
            callBackException = ex;
            throw ex;
        }

        return localAdRequestBuilder;
    }

    public boolean isLoadingInProgress() {
        return loadingInProgress;
    }

    /**
     * Loads the topmost ad for the received publisher's slot name.
     * @param publisherSlotName - corresponding to an entry in the SDK configuration.
     * @param listener - listener, that should response on application/user interaction with ad
     *                 object.
     */
    public void load(String publisherSlotName, MelsalixBannerAdListener listener) {
        if (loadingInProgress) {
            // The rejection goes straight to the new listener, while the running load keeps its
            // own listener and slot.
            listener.onAdFailedToLoad(this, new PreviousAdLoadIsInProgressException());
            return;
        }
        loadingInProgress = true;
        this.listener = listener;
        this.publisherSlotName = publisherSlotName;
        setupAutoRefresh();

        // Order matters: the view needs the saved ad unit's sizes, the request builder needs the
        // view, and getBid's results feed callDfp. done stops the session once the request is
        // sent, but loadingInProgress stays true until GAM answers through the view's listener.
        prepareSession(SessionAdType.BANNER)
                .then(this::sessionStart)
                .then(this::cleanLocalVariables)
                .then(this::getAdUnit)
                .then(this::saveAdUnit)
                .then(this::prepareSdkManager)
                .then(this::createAdManagerAdView)
                .then(this::prepareRequestBuilder)
                .then(this::recordAdViewPreparedEvent)

                .then(this::getBid)
                .then(this::callDfp)

                .done(this::sessionStop)
                .fail(this::handleExceptions);
    }

    /**
     * Stops auto refresh of the loaded ads.
     */
    public void stopAutoRefresh() {
        // the timer only exists once load has been called
        if (timer != null) {
            timer.clearScheduledTasks();
        }
    }
}
