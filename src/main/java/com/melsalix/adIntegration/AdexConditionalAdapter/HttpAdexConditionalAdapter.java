/*
 * Sends an ad request's content URL to the Adex in the background, but only when the URL is
 * non-empty, consent allows it and an advertising ID with ad tracking enabled is available.
 * sendContentUrl runs its work through AsyncTask.execute. On that background thread, getAdInfo
 * fetches the advertising ID, the consent evaluator is asked, and HttpAdexConnector makes the HTTP
 * call. Failures to get the ID are logged, and only unexpected exception types are also reported
 * remotely.
 */
package com.melsalix.adIntegration.AdexConditionalAdapter;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.melsalix.adIntegration.AdexConnector.HttpAdexConnector;
import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.RemoteReporting.ExceptionReporter;
import com.melsalix.adIntegration.RemoteReporting.HttpExceptionReporter;
import com.melsalix.adIntegration.Melsalix;

import java.io.IOException;

public class HttpAdexConditionalAdapter {
    private final HttpAdexConnector httpAdexConnector;
    private final AdexConsentEvaluator adexConsentEvaluator;
    private final Context context;
    private final ExceptionReporter reporter = new HttpExceptionReporter(
            Configuration.getErrorReporterUrl(),
            Configuration.getErrorReporterApiKey());

    public HttpAdexConditionalAdapter(
            Context context,
            AdexConsentEvaluator adexConsentEvaluator) {
        this.adexConsentEvaluator = adexConsentEvaluator;
        this.httpAdexConnector = new HttpAdexConnector(Configuration.getAdexUrl());
        this.context = context;
    }

    private AdvertisingIdClient.Info getAdInfo() {
        try {
            // This lookup blocks and must not run on the main thread, so it is only reached from
            // inside the background task.
            return AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (IOException e) {
            Melsalix.log(e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Melsalix.log(e.getMessage());
        } catch (Exception e) {
            Melsalix.log(e.getMessage());
            reporter.report(e);
        }

        // Null means no ID is available, and sendContentUrl then treats ad tracking as not
        // allowed.
        return null;
    }

    public void sendContentUrl(AdManagerAdRequest adManagerAdRequest) {
        AsyncTask.execute(() -> {
            String contentUrl = adManagerAdRequest.getContentUrl();
            AdvertisingIdClient.Info adInfo = getAdInfo();

            boolean hasContentUrl = contentUrl != null && !contentUrl.isEmpty();
            boolean isAdTrackingAllowed = adInfo != null && !adInfo.isLimitAdTrackingEnabled();

            // Because && short-circuits, the consent evaluator is consulted only when a content
            // URL exists, and the tracking check is evaluated last.
            if (hasContentUrl
                    && adexConsentEvaluator.canWeSendToTheAdex()
                    && isAdTrackingAllowed) {
                // adInfo is non-null here because isAdTrackingAllowed was true; the Promise
                // returned by the connector is not awaited.
                httpAdexConnector.sendContentUrl(contentUrl, adInfo.getId());
            }
        });
    }
}
