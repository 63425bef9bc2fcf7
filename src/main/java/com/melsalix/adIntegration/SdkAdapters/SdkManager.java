/*
 * Runs one bid round across a fixed set of SDK adapters and gathers their results in adapter
 * order. getBids stores the ad unit, clears the previous round's state and starts
 * prepare-then-getBid on every adapter at once. A success is written into the results slot that
 * matches the adapter's array index. A failure is logged, stored once and recorded in the session.
 * In the callback after Promise.all, the round throws AllSdkAdaptersProduceExceptions when the
 * distinct exception count equals the adapter count; otherwise it returns the results array. The
 * results, exceptions and adUnit fields are reused by every round, so one round has to finish
 * before the next one starts.
 */
package com.melsalix.adIntegration.SdkAdapters;

import com.melsalix.adIntegration.AdUnit.AdUnit;
import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.RemoteReporting.HttpExceptionReporter;
import com.melsalix.adIntegration.ReportingSession.Events.BidRequested;
import com.melsalix.adIntegration.ReportingSession.Events.BidderRespondedSuccessfully;
import com.melsalix.adIntegration.ReportingSession.Events.BidderRespondedWithError;
import com.melsalix.adIntegration.ReportingSession.Events.BidsProcessed;
import com.melsalix.adIntegration.ReportingSession.Session;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.ExceptionCallback;
import com.melsalix.androidpromise.Promise;
import com.melsalix.androidpromise.ThenCallbackWithoutPromise;

import java.util.ArrayList;
import java.util.Arrays;

public class SdkManager {
    private final SdkAdapter[] sdkAdapters;
    /**
     * One slot per adapter, at the same index as in sdkAdapters, and null where that adapter
     * failed this round.
     */
    private final SdkResult[] results;
    /**
     * Distinct exceptions from the current round. Its size is compared with the adapter count to
     * detect total failure.
     */
    private final ArrayList<Exception> exceptions = new ArrayList<>();
    private Session session;
    private AdUnit adUnit;

    public SdkManager(SdkAdapter[] sdkAdapters, Session session) {
        this.sdkAdapters = sdkAdapters;
        this.results = new SdkResult[sdkAdapters.length];
        this.session = session;
    }

    private Promise<SdkResult> getBidFromAdapter(SdkAdapter sdkAdapter) {
        session.recordEvent(new BidRequested(sdkAdapter));

        Promise<SdkResult> promise =
                sdkAdapter.prepare()
                    .then(() -> sdkAdapter.getBid(adUnit))
                    .done((result) -> {
                        // indexOf finds the slot by equals on the adapter. If the same adapter
                        // instance appears twice in the array, both of its results land in the
                        // first slot.
                        int adapterIndex = Arrays.asList(sdkAdapters).indexOf(sdkAdapter);
                        results[adapterIndex] = result;
                        session.recordEvent(new BidderRespondedSuccessfully(sdkAdapter, result.resultCode));
                    });

        // fail is attached beside the returned chain, so handleExceptions runs when prepare or
        // getBid rejects.
        promise.fail((ExceptionCallback<Exception>) e -> handleExceptions(e, sdkAdapter));

        return promise;
    }

    private void handleExceptions(Exception e, SdkAdapter adapter) {
        // The contains check keeps one exception object from being logged, stored or counted
        // twice. The session event below is still recorded on every call.
        if (!exceptions.contains(e)) {
            Melsalix.logError(e);
            exceptions.add(e);

            // MelsalixException is treated as already handled, so only other exceptions go to the
            // remote reporter.
            if (!(e instanceof MelsalixException)) {
                HttpExceptionReporter reporter = new HttpExceptionReporter(
                        Configuration.getErrorReporterUrl(),
                        Configuration.getErrorReporterApiKey());
                reporter.report(e);
            }
        }
        session.recordEvent(new BidderRespondedWithError(adapter, e));
    }

    public Promise<SdkResult[]> getBids(AdUnit adUnit) {
        // Cleared so the all-failed check counts only this round; results from an earlier round
        // are cleared too, so a failed adapter's slot stays null.
        exceptions.clear();
        Arrays.fill(results, null);
        this.adUnit = adUnit;

        // Each adapter's request is started here without waiting for the others.
        Promise<SdkResult>[] prepareAndGetBidPromises = Promise.map(
                sdkAdapters,
                this::getBidFromAdapter);

        return  Promise.all(prepareAndGetBidPromises)
                    .then((ThenCallbackWithoutPromise<Promise[], SdkResult[]>) (value) -> {
                        // Example: with three adapters and two distinct failures, the size is 2,
                        // so the round returns one result and two null slots. Three failures throw
                        // instead.
                        if (exceptions.size() == sdkAdapters.length) {
                            // All Sdk Adapters produced an exception
                            throw new AllSdkAdaptersProduceExceptions(exceptions);
                        }
                        session.recordEvent(new BidsProcessed());
                        return results;
                    });
    }
}
