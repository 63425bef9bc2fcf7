/*
 * Combines two ad request builders field by field, writing only into the target builder and
 * returning it. Both builders are built once up front so their current values can be read through
 * the request getters; the source builder itself is not changed. For custom targeting, keywords,
 * content URL, location and publisher-provided id, the target's existing value wins and a source
 * value fills in only where the target has none. Manual impressions end up enabled if either side
 * enables them.
 */
package com.melsalix.adIntegration.AdFormats;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Set;

/**
 * Merges values of mergeSource into mergeTarget
 */
class PublisherAdRequestBuilderMerger {

    /**
     * Example: target targeting {a:1} and source {a:2, b:3} leave the target with a:1 and gain
     * b:3.
     */
    public static PublisherAdRequest.Builder merge(
            PublisherAdRequest.Builder mergeSource,
            PublisherAdRequest.Builder mergeTarget) {

        PublisherAdRequest source = mergeSource.build();
        // Built before any merge step, so every check compares against the target's values from
        // before the merge, not ones added during it.
        PublisherAdRequest target = mergeTarget.build();

        mergeCustomTargeting(mergeTarget, source, target);
        mergeContentUrl(mergeTarget, source, target);
        mergeKeywords(mergeTarget, source, target);
        mergeLocation(mergeTarget, source, target);
        mergeManualImpressionEnabled(mergeTarget, source, target);
        mergePublisherProvidedId(mergeTarget, source, target);

        return mergeTarget;
    }

    private static void mergePublisherProvidedId(
            PublisherAdRequest.Builder mergeTarget,
            PublisherAdRequest source,
            PublisherAdRequest target) {

        String targetPublisherProvidedId = target.getPublisherProvidedId();
        String sourcePublisherProvidedId = source.getPublisherProvidedId();

        if(sourcePublisherProvidedId != null && targetPublisherProvidedId == null) {
            mergeTarget.setPublisherProvidedId(sourcePublisherProvidedId);
        }
    }

    private static void mergeManualImpressionEnabled(
            PublisherAdRequest.Builder mergeTarget,
            PublisherAdRequest source,
            PublisherAdRequest target) {

        boolean targetManualImpressionsEnabled = target.getManualImpressionsEnabled();
        boolean sourceManualImpressionsEnabled = source.getManualImpressionsEnabled();

        // A logical or, so a source with manual impressions on turns them on even when the target
        // had them off; the setter is called in every case.
        boolean resultManualImpressionsEnabled =
                targetManualImpressionsEnabled || sourceManualImpressionsEnabled;

        mergeTarget.setManualImpressionsEnabled(
                resultManualImpressionsEnabled
        );
    }

    private static void mergeLocation(
            PublisherAdRequest.Builder mergeTarget,
            PublisherAdRequest source,
            PublisherAdRequest target) {

        Location targetLocation = target
                .getLocation();

        Location sourceLocation = source
                .getLocation();

        if(sourceLocation != null && targetLocation == null) {
            mergeTarget.setLocation(sourceLocation);
        }
    }

    private static void mergeKeywords(
            PublisherAdRequest.Builder mergeTarget,
            PublisherAdRequest source,
            PublisherAdRequest target) {

        Set<String> targetKeywords = target.getKeywords();

        // Only source keywords not already in the target are added; for example target {news} and
        // source {news, sport} adds just sport.
        for(String key: source.getKeywords()) {

            if(!targetKeywords.contains(key)) {
                mergeTarget.addKeyword(key);
            }
        }
    }

    private static void mergeContentUrl(
            PublisherAdRequest.Builder mergeTarget,
            PublisherAdRequest source,
            PublisherAdRequest target) {

        String targetContentUrl = target
                .getContentUrl();

        String sourceContentUrl = source
                .getContentUrl();

        if(sourceContentUrl != null && targetContentUrl == null) {
            mergeTarget.setContentUrl(sourceContentUrl);
        }
    }

    private static void mergeCustomTargeting(
            PublisherAdRequest.Builder mergeTarget,
            PublisherAdRequest source,
            PublisherAdRequest target) {

        Bundle sourceCustomTargeting = source.getCustomTargeting();
        Bundle targetCustomTargeting = target.getCustomTargeting();

        for(String key: sourceCustomTargeting.keySet()) {

            if(!targetCustomTargeting.containsKey(key)) {
                mergeTarget.addCustomTargeting(key, sourceCustomTargeting.getString(key));
            }
        }
    }
}
