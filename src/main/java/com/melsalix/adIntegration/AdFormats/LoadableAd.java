/*
 * Base for ad formats that build PublisherAdRequests for an ad unit and send them through the
 * subclass's callDfp, either directly or after an asynchronous bid lookup. Construction requires
 * an Activity context and passes the configured server host, timeout, context and, from the unit
 * constructor, the account id to w. callDfpOnly builds a request straight from the subclass
 * builder. callPrebidThenDfp hands an empty request to the subclass's c_2 unit and continues in
 * handlePrebidResult, which builds a fresh request with bid keys and metadata and caches it for
 * later calls. Both paths share one counter that picks each request's suffix and caps the number
 * of requests.
 */
package com.melsalix.adIntegration.AdFormats;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;
import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.ContextException;
import com.melsalix.adIntegration.exceptions.MaximumNumberOfAdUnitIdsExceededException;
import com.melsalix.adIntegration.exceptions.MelsalixException;

import i.g.a.a0;
import i.g.a.c_2;
import i.g.a.k_2;
import i.g.a.w;

import java.util.HashMap;

public abstract class LoadableAd extends AdListener {

    /**
     * Receives each finished request with the suffix for its place in the call sequence: "" first,
     * then "a" and "b".
     */
    protected abstract void callDfp(PublisherAdRequest request, String suffix);

    /**
     * Starting builder for both paths; ad-unit targeting, and on the bid path bid keys and
     * metadata, are added on top of it.
     */
    protected abstract PublisherAdRequest.Builder getAdRequestBuilder();

    protected abstract c_2 getPrebidAdUnit();

    /**
     * Called from handlePrebidResult with the request that was given to the bid lookup, before the
     * final request is built.
     */
    protected abstract void onPrebidResponse(PublisherAdRequest request, a0 result);

    /**
     * Stays null until the first bid callback; once set, callPrebidThenDfp skips the lookup and
     * reuses prebidSuccessRequestData.
     */
    private a0 prebidResult;

    /**
     * Counts requests handed to callDfp; it indexes requestSuffixes and is checked against the cap
     * in assertCanMakeAnotherAdRequest.
     */
    private Integer numberOfCalls = 0;

    private PublisherAdRequest prebidSuccessRequestData;

    private String prebidAdCacheId;

    /**
     * Its length, 3, is the request cap for units whose isYlAdUnitId is true; other units only
     * ever get the empty first suffix.
     */
    private static final String[] requestSuffixes = {"", "a", "b"};

    protected MelsalixAdUnit adUnit;

    protected Context context;

    public LoadableAd(MelsalixAdUnit melsalixAdUnit, Context context) throws MelsalixException {
        this.adUnit = melsalixAdUnit;

        // adUnit is assigned first so a failed check can put the unit id into the
        // ContextException.
        validateContext(context);

        this.context = context;

        setPrebidServerHost();
        // Must follow the context assignment, because setPrebidApplicationContext returns early
        // while this.context is null.
        setPrebidApplicationContext(context);
        w.m(Melsalix.getAccountId());
    }

    /**
     * This constructor leaves adUnit unset, so a failed context check builds the exception
     * without a unit id.
     */
    public LoadableAd(Context context) throws MelsalixException {
        this.validateContext(context);

        this.context = context;

        this.setPrebidServerHost();
        this.setPrebidApplicationContext(context);
    }

    private void validateContext(Context context) throws ContextException {
        // Null when no ad unit is set, as with the context-only constructor.
        String adUnitId = this.adUnit != null ? this.adUnit.getFullDfpAdUnitId() : null;
        if(context == null) {
            throw new ContextException(
                    "Context is not provided",
                     adUnitId
            );
        }

        // A non-null context that is not an Activity is rejected too.
        if (!(context instanceof Activity)) {
            throw new ContextException(
                    "Context is not instance  of Activity",
                    adUnitId);
        }
    }

    private void setPrebidServerHost() {
        k_2 prebidServer = k_2.CUSTOM;
        prebidServer.setHostUrl(Configuration.getPrebidUrl());
        w.n(prebidServer);
        w.q(Configuration.getPrebidTimeout());
    }

    private void setPrebidApplicationContext(Context context) {
        if(this.context == null) return;
        w.k(context);
    }

    protected void callDfpOnly() throws MaximumNumberOfAdUnitIdsExceededException {

        assertCanMakeAnotherAdRequest();

        PublisherAdRequest.Builder adRequestBuilder = getAdRequestBuilder();
        addCustomTargetingFromAdUnit(adRequestBuilder);
        PublisherAdRequest publisherAdRequest = adRequestBuilder.build();

        // The value before the increment picks the suffix: for a yl unit, calls 0, 1 and 2 get "",
        // "a" and "b".
        Integer currentCount = this.numberOfCalls;
        this.numberOfCalls += 1;

        this.callDfp(publisherAdRequest, this.getSuffix(currentCount));
    }

    protected void callPrebidThenDfp() throws MaximumNumberOfAdUnitIdsExceededException {

        assertCanMakeAnotherAdRequest();

        // This empty request goes to the c_2 unit's i call and is later read in
        // handlePrebidResult, where the bid keys are looked up in its targeting.
        PublisherAdRequest publisherAdRequest = this.createClearPublisherAdRequest();

        c_2 prebid_adUnit = this.getPrebidAdUnit();

        // On the first call nothing is counted here; the counter advances only when the callback
        // reaches handlePrebidResult, so callDfp runs later.
        if(this.prebidResult == null){

            prebid_adUnit.i(publisherAdRequest, result -> this.handlePrebidResult(publisherAdRequest, result));

            return;
        }

        // Later calls reuse the request built after the first bid result instead of starting
        // another lookup.
        PublisherAdRequest request = this.prebidSuccessRequestData;

        Integer currentCount = this.numberOfCalls;
        this.numberOfCalls += 1;

        this.callDfp(request, this.getSuffix(currentCount));
    }

    private PublisherAdRequest createClearPublisherAdRequest() {
        return new PublisherAdRequest
                .Builder()
                .build();
    }

    private void handlePrebidResult(PublisherAdRequest originalRequest, a0 result) {
        Melsalix.log("Prebid result: " + result.toString());

        this.prebidResult = result;

        // Read from the request's targeting under the cache_id mapping's hbKey; null when that key
        // is absent.
        this.prebidAdCacheId = this.getPrebidAdCacheIdFromTargeting(originalRequest);

        this.onPrebidResponse(originalRequest, result);

        PublisherAdRequest request = this.createDfpRequest(originalRequest);

        // Cached so later callPrebidThenDfp calls resend the same targeting with the next suffix.
        PublisherAdRequest adRequest = this.prebidSuccessRequestData = request;

        Integer currentCount = this.numberOfCalls;
        this.numberOfCalls += 1;

        this.callDfp(adRequest, this.getSuffix(currentCount));
    }

    private String getPrebidAdCacheIdFromTargeting(PublisherAdRequest publisherAdRequest) {
        Bundle ct = publisherAdRequest.getCustomTargeting();
        return ct.getString(CustomTargetingMapping.cache_id.hbKey);
    }

    private void assertCanMakeAnotherAdRequest() throws MaximumNumberOfAdUnitIdsExceededException {

        // Example: a yl unit allows three calls, so the fourth throws; any other unit allows only
        // one.
        int total = this.isYlPublisher() ? requestSuffixes.length : 1;

        if(this.numberOfCalls >= total)
            throw new MaximumNumberOfAdUnitIdsExceededException();
    }

    private boolean isYlPublisher() {
        return this.adUnit.isYlAdUnitId();
    }

    private String getSuffix(int currentNumberOfCalls) {
        return requestSuffixes[currentNumberOfCalls];
    }

    private PublisherAdRequest createDfpRequest(PublisherAdRequest originalRequest) {
        PublisherAdRequest.Builder adRequestBuilder = this.getAdRequestBuilder();

        // Bid keys go in first, then metadata, then the ad unit's own targeting, which is added
        // last.
        this.addBidsIntoCustomTargeting(originalRequest, adRequestBuilder);
        addMetadata(adRequestBuilder);
        addCustomTargetingFromAdUnit(adRequestBuilder);

        return adRequestBuilder.build();
    }

    private void addCustomTargetingFromAdUnit(PublisherAdRequest.Builder adRequestBuilder) {
        HashMap<String, String> adUnitCustomTargeting = this.adUnit.getCustomTargeting();

        for(String cti: adUnitCustomTargeting.keySet()) {
            String value = adUnitCustomTargeting.get(cti);
            adRequestBuilder.addCustomTargeting(cti, value);
        }
    }

    private void addBidsIntoCustomTargeting(PublisherAdRequest prebidResponseRequest, PublisherAdRequest.Builder adRequestBuilder) {
        Bundle hb = prebidResponseRequest.getCustomTargeting();

        // Each mapping copies the value stored under its hbKey to its ylKey; a key absent from the
        // bid targeting yields a null value.
        for (CustomTargetingMapping mapping : CustomTargetingMapping.values()) {
            String value = hb.getString(mapping.hbKey);
            adRequestBuilder.addCustomTargeting(mapping.ylKey, value);
        }
    }

    private void addMetadata(PublisherAdRequest.Builder adRequestBuilder) {
        // Example: with prebidConfigId 42, a result equal to a0.SUCCESS adds melsalix_meta
        // "pid:42.sb:t.pr:t", while any other or null result adds "pid:42.sb:f".
        if (this.prebidResult == a0.SUCCESS) {
            adRequestBuilder.addCustomTargeting("melsalix_sucbid", "true");
            adRequestBuilder.addCustomTargeting("melsalix_meta", "pid:" + adUnit.prebidConfigId + ".sb:t.pr:t");
            return;
        }

        adRequestBuilder.addCustomTargeting("melsalix_sucbid", "false");
        adRequestBuilder.addCustomTargeting("melsalix_meta", "pid:" + adUnit.prebidConfigId + ".sb:f");
    }

    /**
     * Null until the first bid callback has run.
     */
    public String getPrebidAdCacheId() {
        return this.prebidAdCacheId;
    }
}
