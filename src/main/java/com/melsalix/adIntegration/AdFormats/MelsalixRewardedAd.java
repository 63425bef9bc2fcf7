/*
 * Loads and shows an Ad Manager rewarded ad for a publisher slot name through the same kind of
 * promise chain as the interstitial format, without header-bidding adapters. callDfp wraps the
 * asynchronous RewardedAd.load in a Promise that resolves only after the listener has heard the
 * result, so the final sessionStop waits for the Ad Manager response. The listener is required: it
 * supplies the request builder and receives load, failure and reward events. Exceptions thrown by
 * listener callbacks are stored in callBackException and rethrown instead of being wrapped.
 */
package com.melsalix.adIntegration.AdFormats;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;
import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.ExternalConfiguration.AdsSoundSettingStates;
import com.melsalix.adIntegration.ExternalConfiguration.ConfigurationManager;
import com.melsalix.adIntegration.ExternalConfiguration.MelsalixConfig;
import com.melsalix.adIntegration.RemoteReporting.HttpExceptionReporter;
import com.melsalix.adIntegration.ReportingSession.Events.GamRequested;
import com.melsalix.adIntegration.ReportingSession.Events.GamRespondedSuccessfully;
import com.melsalix.adIntegration.ReportingSession.Events.GamRespondedWithError;
import com.melsalix.adIntegration.ReportingSession.Events.UnexpectedErrorHappenDuringAdLoading;
import com.melsalix.adIntegration.ReportingSession.SessionAdType;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.DfpLoadAdError;
import com.melsalix.adIntegration.exceptions.PreviousAdLoadIsInProgressException;
import com.melsalix.adIntegration.exceptions.UnexpectedRuntimeException;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;

public class MelsalixRewardedAd extends MelsalixAd {

    private ConfigurationManager configurationManager;

    private boolean loadingInProgress = false;
    private MelsalixRewardedAdListener listener;
    private RewardedAd rewardedAd;
    private String publisherSlotName;
    private RequestBuilder requestBuilder;

    private RuntimeException callBackException;

    /**
     * show later casts this context to Activity, so it must be an Activity by the time an ad is
     * shown.
     */
    public MelsalixRewardedAd(Context context) {
        super(context);
        MobileAds.initialize(context);
        configurationManager = createConfigurationManager();
    }

    private Promise<Void> callDfp() {
        session.recordEvent(new GamRequested());
        return new Promise<>(promiseCallback -> {
            RewardedAd.load(context,
                    adUnit.getDfpAdUnitId(),
                    requestBuilder.build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // The flag is cleared before the listener runs, so the listener may
                            // start another load. A failed Ad Manager load still resolves the
                            // promise, so the chain ends normally and does not reach
                            // handleExceptions.
                            loadingInProgress = false;
                            session.recordEvent(new GamRespondedWithError(loadAdError));
                            try {
                                listener.onAdFailedToLoad(new DfpLoadAdError(loadAdError));
                            } catch (RuntimeException e) {
                                callBackException = e;
                                throw e;
                            }
                            promiseCallback.resolve();
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            loadingInProgress = false;
                            session.recordEvent(new GamRespondedSuccessfully());
                            // The ad is stored before the listener is notified, so show can be
                            // called from onAdLoaded.
                            MelsalixRewardedAd.this.rewardedAd = rewardedAd;
                            try {
                                listener.onAdLoaded(MelsalixRewardedAd.this);
                            } catch (RuntimeException e) {
                                callBackException = e;
                                throw e;
                            }
                            promiseCallback.resolve();
                        }
                    });
        });
    }

    /**
     * Only the callback exception is cleared. A previously loaded rewardedAd stays until a later
     * successful load replaces it.
     */
    private void cleanLocalVariables() {
        callBackException = null;
    }

    /**
     * This follows the same decision as the interstitial. A stored listener exception is rethrown
     * after the session stops, a MelsalixException goes to the listener unchanged, and anything
     * else is wrapped and reported remotely first.
     */
    private void handleExceptions(Exception error) {
        Melsalix.logError(error);
        loadingInProgress = false;

        MelsalixException e;

        if (session != null) {
            session.recordEvent(new UnexpectedErrorHappenDuringAdLoading(error));
            sessionStop();
        }
        if (callBackException != null && callBackException.equals(error))
            throw callBackException;
        else if (error instanceof MelsalixException)
            e = (MelsalixException) error;
        else {
            e = new UnexpectedRuntimeException(error);
            HttpExceptionReporter httpExceptionReporter = new HttpExceptionReporter(Configuration.getErrorReporterUrl(), Configuration.getErrorReporterApiKey());
            httpExceptionReporter.report(error);
        }
        listener.onAdFailedToLoad(e);
    }

    private void prepareRequestBuilder() {
        AdManagerAdRequest.Builder builder = getLocalAdRequestBuilder();
        requestBuilder = new RequestBuilder(builder, adUnit);
    }

    private void useAdsSoundSettingFrom(MelsalixConfig configuration) {
        AdsSoundSettingStates adsSoundSetting = configuration.getAdsSoundSetting();
        if (adsSoundSetting != AdsSoundSettingStates.RESPECT_USER_SOUND_SETTING)
            MobileAds.setAppMuted(adsSoundSetting == AdsSoundSettingStates.MUTE);
    }

    public Promise<MelsalixAdUnit> getAdUnit() {
        return configurationManager.getAdUnit(publisherSlotName);
    }

    /**
     * Unlike the interstitial, the builder always comes from the listener.
     * MelsalixRewardedAdListener returns null here unless it is overridden.
     */
    @Override
    public AdManagerAdRequest.Builder getLocalAdRequestBuilder() {
        try {
            return listener.onAdRequestBuild();
        } catch (RuntimeException e) {
            callBackException = e;
            throw e;
        }
    }

    /**
     * An overlapping call is rejected through the listener passed to that call, without replacing
     * the stored listener or slot name.
     */
    public void load(String publisherSlotName, MelsalixRewardedAdListener listener) {
        if (loadingInProgress) {
            listener.onAdFailedToLoad(new PreviousAdLoadIsInProgressException());
            return;
        }
        loadingInProgress = true;
        this.listener = listener;
        this.publisherSlotName = publisherSlotName;

        MelsalixRewardedAd ad = this;

        // callDfp returns its promise, so sessionStop runs only after an Ad Manager callback has
        // resolved it.
        prepareSession(SessionAdType.REWARDED)
                .then(this::sessionStart)
                .then(() -> ad.cleanLocalVariables())
                .then(this::getAdUnit)
                .then(this::saveAdUnit)
                .then(configurationManager::getMelsalixConfig)
                .then(configuration -> ad.useAdsSoundSettingFrom(configuration))
                .then(() -> ad.prepareRequestBuilder())
                .then(this::recordAdViewPreparedEvent)
                .then(() -> ad.callDfp())
                .then(this::sessionStop)
                .fail((Exception e) -> ad.handleExceptions(e));
    }

    /**
     * The platform RewardItem is wrapped in Reward before it is handed to the listener's
     * onUserEarnedReward.
     */
    public void show() {
        rewardedAd.show((Activity) context, rewardItem -> listener.onUserEarnedReward(new Reward(rewardItem)));
    }
}
