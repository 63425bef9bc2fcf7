/*
 * Thin layer over the static Criteo SDK entry points: initialization with an account id, a check
 * for an existing instance that never throws, and bid loading wrapped in a promise. loadBid
 * converts the ad unit through the injected converter, asks Criteo for a bid and resolves with the
 * bid's key-values. When no bid arrives, it resolves with an empty map.
 */
package com.melsalix.adIntegration.SdkAdapters.criteo;

import android.app.Application;

import com.criteo.publisher.Bid;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoInitException;
import com.melsalix.adIntegration.AdUnit.AdUnit;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;

import java.util.ArrayList;
import java.util.HashMap;

public class CriteoWrapper {
    public CriteoAdUnitConverter adUnitConverter;

    public CriteoWrapper(CriteoAdUnitConverter adUnitConverter) {
        this.adUnitConverter = adUnitConverter;
    }

    public void init(Application context, String accountId) throws MelsalixException {
        try {
            new Criteo.Builder(context, accountId)
                    .adUnits(new ArrayList<>())
                    .debugLogsEnabled(true)
                    .init();
        } catch (CriteoInitException e) {
            // Wrapped so SdkManager treats it as a MelsalixException and does not send it to the
            // remote reporter.
            throw new MelsalixException(e);
        }
    }

    public boolean isCriteoInitiated() {
        boolean isCriteoInitiated;
        try {
            // A null result and any exception from getInstance both count as not initiated.
            isCriteoInitiated = Criteo.getInstance() != null;
        } catch (Exception e) {
            isCriteoInitiated = false;
        }
        return isCriteoInitiated;
    }

    public Promise<HashMap<String, String>> loadBid(AdUnit adUnit) {
        return new Promise<>((onPromiseResolve) -> {
            com.criteo.publisher.model.AdUnit criteoAdUnit = adUnitConverter.convert(adUnit);
            // The promise resolves only inside Criteo's callback, so it stays pending until that
            // callback runs.
            Criteo.getInstance().loadBid(criteoAdUnit, (onCriteoBidReceived) -> {
                HashMap<String, String> result = processBid(onCriteoBidReceived);
                onPromiseResolve.resolve(result);
            });
        });
    }

    private HashMap<String, String> processBid(Bid bid) {
        HashMap<String, String> bidMap = new HashMap<>();
        if (bid != null) {
            // Fills the map with the bid's key-values, from which CriteoSdkAdapter reads
            // crt_displayUrl and crt_size.
            Criteo.getInstance().enrichAdObjectWithBid(bidMap, bid);
        }
        return bidMap;
    }
}
