/*
 * Loads one Ad Manager interstitial for a publisher slot name and shows it. load runs a promise
 * chain that opens a reporting session, resolves the ad unit and remote configuration, applies the
 * sound setting, builds the request through the optional listener, and merges header-bidding
 * key-values from the Prebid and Criteo adapters before asking Ad Manager for the ad. The
 * loadingInProgress flag rejects overlapping loads and is cleared in produceSuccessEvents and
 * produceLoadFailEvent. An exception thrown by listener code is stored in callBackException so
 * that the failure handler can tell it apart from SDK errors.
 */
package com.melsalix.adIntegration.AdFormats;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;
import com.melsalix.adIntegration.AdexConditionalAdapter.AdexGdprConsentEvaluator;
import com.melsalix.adIntegration.AdexConditionalAdapter.HttpAdexConditionalAdapter;
import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.ConsentReader.IabConsentReader;
import com.melsalix.adIntegration.ExternalConfiguration.AdsSoundSettingStates;
import com.melsalix.adIntegration.ExternalConfiguration.ConfigurationManager;
import com.melsalix.adIntegration.ExternalConfiguration.MelsalixConfig;
import com.melsalix.adIntegration.IabConsentResolver.IabConsentEvaluator;
import com.melsalix.adIntegration.IabConsentResolver.IabPublisherRestrictionResolver;
import com.melsalix.adIntegration.RemoteReporting.HttpExceptionReporter;
import com.melsalix.adIntegration.ReportingSession.Events.GamRequested;
import com.melsalix.adIntegration.ReportingSession.Events.GamRespondedSuccessfully;
import com.melsalix.adIntegration.ReportingSession.Events.GamRespondedWithError;
import com.melsalix.adIntegration.ReportingSession.Events.UnexpectedErrorHappenDuringAdLoading;
import com.melsalix.adIntegration.ReportingSession.SessionAdType;
import com.melsalix.adIntegration.SdkAdapters.SdkResult;
import com.melsalix.adIntegration.SdkAdapters.criteo.CriteoInterstitialAdUnitConverter;
import com.melsalix.adIntegration.SdkAdapters.criteo.CriteoSdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.prebid.InterstitialPrebidSdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.prebid.PrebidAdUnitConverter;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.ContextException;
import com.melsalix.adIntegration.exceptions.DfpLoadAdError;
import com.melsalix.adIntegration.exceptions.PreviousAdLoadIsInProgressException;
import com.melsalix.adIntegration.exceptions.UnexpectedRuntimeException;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;

public class MelsalixInterstitialAd extends MelsalixAd implements MelsalixInterstitialAdView {

    private final ConfigurationManager configurationManager;

    /**
     * Reset to false before the listener is notified, so a listener may start a new load from
     * inside its own callback.
     */
    public boolean loadingInProgress = false;
    private MelsalixInterstitialAdListener listener;
    private String publisherSlotName;
    private AdManagerInterstitialAd adManagerInterstitialAd;
    private RequestBuilder requestBuilder;

    /**
     * Holds the last RuntimeException thrown by a publisher callback. handleExceptions compares
     * the incoming failure to it with equals to decide whether to rethrow it, and each load clears
     * it.
     */
    private RuntimeException callBackException;
    private final HttpAdexConditionalAdapter adexConditionalAdapter;


    /**
     * validateContext runs before the context is used. Both the Criteo adapter below and show cast
     * the context to Activity.
     */
    public MelsalixInterstitialAd(Context context) throws ContextException {
        super(context);
        validateContext();
        MobileAds.initialize(context);
        configurationManager = createConfigurationManager();

        prebidSdkAdapter = new InterstitialPrebidSdkAdapter(this.context, new PrebidAdUnitConverter());
        // The cast to Activity is needed to reach the Application; a context that is not an
        // Activity fails here with ClassCastException.
        criteoSdkAdapter = new CriteoSdkAdapter(((Activity) this.context).getApplication(), new CriteoInterstitialAdUnitConverter(), configurationManager);

        // One consent reader is shared by the evaluator and the publisher-restriction resolver
        // that feed the GDPR evaluator of the conditional adapter.
        IabConsentReader iabConsentReader = new IabConsentReader(context);
        IabConsentEvaluator iabConsentEvaluator = new IabConsentEvaluator(iabConsentReader);
        IabPublisherRestrictionResolver iabPublisherRestrictionResolver = new IabPublisherRestrictionResolver(iabConsentReader, iabConsentEvaluator);

        adexConditionalAdapter = new HttpAdexConditionalAdapter(context, new AdexGdprConsentEvaluator(iabPublisherRestrictionResolver));
    }

    /**
     * Only non-null bidder results add key-values, so a bidder that produced nothing adds no
     * targeting. The content URL is sent before the asynchronous Ad Manager load starts, and the
     * outcome arrives later on one of the two callbacks.
     */
    private void callDfp(SdkResult[] sdkResults) {
        session.recordEvent(new GamRequested());
        for (SdkResult sdkResult : sdkResults)
            if (sdkResult != null) requestBuilder.addKeyValuesFromAdapter(sdkResult.keyValues);
        AdManagerAdRequest adManagerAdRequest = requestBuilder.build();
        Melsalix.log(adManagerAdRequest.getCustomTargeting().toString());
        adexConditionalAdapter.sendContentUrl(adManagerAdRequest);
        AdManagerInterstitialAd.load(context,
                adUnit.getDfpAdUnitId(),
                adManagerAdRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        session.recordEvent(new GamRespondedWithError(loadAdError));
                        Melsalix.log("Layout Interstitial event onAdFailedToLoad called: " + loadAdError);
                        // Wrapping the Ad Manager error in DfpLoadAdError means the listener
                        // always receives a MelsalixException.
                        produceLoadFailEvent(new DfpLoadAdError(loadAdError));
                    }

                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
                        session.recordEvent(new GamRespondedSuccessfully());
                        // The ad is stored before produceSuccessEvents, so isLoaded, getAdView and
                        // show already work inside the listener's onAdLoaded.
                        MelsalixInterstitialAd.this.adManagerInterstitialAd = adManagerInterstitialAd;
                        Melsalix.log("onAdLoaded (banner or interstitial) has been called.");
                        produceSuccessEvents();

                        // Without a listener the ad is shown as soon as it is loaded
                        if (listener == null)
                            show();
                    }
                });
    }

    /**
     * This runs early in each load. A previous ad then no longer counts as loaded, and an old
     * callback exception cannot match a new failure.
     */
    private void cleanLocalVariables() {
        callBackException = null;
        adManagerInterstitialAd = null;
    }

    /**
     * Rethrows exceptions from the publisher's own callbacks. Melsalix exceptions pass through as
     * they are, and anything else is wrapped and reported remotely before the listener is told of
     * the failure.
     */
    private void handleExceptions(Exception error) {
        Melsalix.logError(error);

        MelsalixException e;

        // The event is recorded and the session stopped before the branches below, so even a
        // rethrown listener exception is logged in the session.
        if (session != null) {
            session.recordEvent(new UnexpectedErrorHappenDuringAdLoading(error));
            sessionStop();
        }
        // Example: if onAdRequestBuild throws IllegalStateException during prepareRequestBuilder,
        // getLocalAdRequestBuilder stores and rethrows it. It arrives here as error, matches
        // callBackException, and is thrown again instead of becoming an
        // UnexpectedRuntimeException.
        if (callBackException != null && callBackException.equals(error))
            throw callBackException;
        else if (error instanceof MelsalixException)
            e = (MelsalixException) error;
        else {
            e = new UnexpectedRuntimeException(error);
            HttpExceptionReporter httpExceptionReporter = new HttpExceptionReporter(Configuration.getErrorReporterUrl(), Configuration.getErrorReporterApiKey());
            httpExceptionReporter.report(error);
        }
        produceLoadFailEvent(e);
    }

    /**
     * This must follow the ad unit step in load, because RequestBuilder takes the current adUnit.
     * It must also precede getBid and callDfp, which add key-values to requestBuilder and build
     * it.
     */
    private void prepareRequestBuilder() {
        AdManagerAdRequest.Builder builder = getLocalAdRequestBuilder();
        requestBuilder = new RequestBuilder(builder, adUnit);
    }

    /**
     * The flag is cleared and the session stopped before the listener runs. An exception from the
     * listener is remembered so that handleExceptions can recognise it, then propagated.
     */
    private void produceLoadFailEvent(MelsalixException e) {
        loadingInProgress = false;
        sessionStop();
        if (listener != null) {
            try {
                listener.onAdFailedToLoad(this, e);
            } catch (RuntimeException ex) {
                callBackException = ex;
                throw ex;
            }
        }
    }

    /**
     * This mirrors produceLoadFailEvent for the success path, with the same order of flag reset,
     * session stop and guarded listener call.
     */
    private void produceSuccessEvents() {
        loadingInProgress = false;
        sessionStop();
        if (listener != null) {
            try {
                listener.onAdLoaded(this);
            } catch (RuntimeException ex) {
                callBackException = ex;
                throw ex;
            }
        }
    }

    /**
     * RESPECT_USER_SOUND_SETTING leaves the mute state untouched, MUTE mutes, and any other state
     * unmutes. MobileAds.setAppMuted applies to the whole app, not just this ad.
     */
    private void useAdsSoundSettingFrom(MelsalixConfig configuration) {
        AdsSoundSettingStates adsSoundSetting = configuration.getAdsSoundSetting();
        if (adsSoundSetting != AdsSoundSettingStates.RESPECT_USER_SOUND_SETTING)
            MobileAds.setAppMuted(adsSoundSetting == AdsSoundSettingStates.MUTE);
    }

    /**
     * This uses the slot name saved by load, which is always set before the chain reaches this
     * step.
     */
    public Promise<MelsalixAdUnit> getAdUnit() {
        return configurationManager.getAdUnit(publisherSlotName);
    }

    @Override
    public String getAdUnitId() {
        return adUnit.getDfpAdUnitId();
    }

    @Override
    public AdManagerInterstitialAd getAdView() {
        return adManagerInterstitialAd;
    }

    /**
     * When a listener exists, its builder is the base, so its targeting is kept. An exception from
     * onAdRequestBuild is recorded so that handleExceptions rethrows it.
     */
    @Override
    public AdManagerAdRequest.Builder getLocalAdRequestBuilder() {
        try {
            // Without a listener a plain builder is used.
            if (listener == null)
                return new AdManagerAdRequest.Builder();
            return listener.onAdRequestBuild();
        } catch (RuntimeException ex) {
            callBackException = ex;
            throw ex;
        }
    }

    /**
     * This is true from onAdLoaded until the next load clears the ad. Showing the ad does not
     * reset it.
     */
    @Override
    public boolean isLoaded() {
        return adManagerInterstitialAd != null;
    }

    public boolean isLoadingInProgress() {
        return loadingInProgress;
    }

    /**
     * A call made while a load is running is rejected through the listener passed to that call.
     * The stored listener and slot name stay unchanged.
     */
    public void load(String publisherSlotName, MelsalixInterstitialAdListener listener) {
        if (loadingInProgress) {
            listener.onAdFailedToLoad(this, new PreviousAdLoadIsInProgressException());
            return;
        }
        loadingInProgress = true;
        this.listener = listener;
        this.publisherSlotName = publisherSlotName;

        MelsalixInterstitialAd ad = this;

        // The steps depend on their order: the ad unit is saved before the request builder is
        // made, and the builder exists before bids add key-values. A failure in any step reaches
        // handleExceptions through fail.
        prepareSession(SessionAdType.INTERSTITIAL)
                .then(this::sessionStart)
                .then(() -> ad.cleanLocalVariables())
                .then(this::prepareSdkManager)
                .then(this::getAdUnit)
                .then(this::saveAdUnit)
                .then(configurationManager::getMelsalixConfig)
                .then(configuration -> ad.useAdsSoundSettingFrom(configuration))
                .then(() -> ad.prepareRequestBuilder())
                .then(this::recordAdViewPreparedEvent)
                .then(this::getBid)
                .then(sdkResults -> ad.callDfp(sdkResults))
                .done(this::sessionStop)
                .fail((Exception e) -> ad.handleExceptions(e));
    }

    /**
     * When no ad is loaded, nothing happens. Otherwise the context is cast to Activity for the
     * platform show call.
     */
    @Override
    public void show() {
        if (isLoaded())
            adManagerInterstitialAd.show((Activity) context);
    }
}
