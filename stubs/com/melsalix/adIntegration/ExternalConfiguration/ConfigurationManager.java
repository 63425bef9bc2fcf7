// Stand-in for the ad integration library's ConfigurationManager (not in the tree, not served): it
// would download the library's configuration (ad units per publisher slot, bidder settings). There
// is no configuration service here: slots have no ad unit and modules have no settings.
package com.melsalix.adIntegration.ExternalConfiguration;

import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;

import java.util.HashMap;

public class ConfigurationManager {

    /** Rejects: no ad unit is configured for any slot. */
    public Promise<MelsalixAdUnit> getAdUnit(String publisherSlotName) {
        Promise<MelsalixAdUnit> promise = new Promise<>();
        promise.reject(new MelsalixException("No ad unit for slot '" + publisherSlotName
                + "': there is no ad configuration service"));
        return promise;
    }

    /** Resolves with no settings for the module. */
    public Promise<HashMap<String, String>> getModuleSettings(String moduleName) {
        return Promise.resolveValue(new HashMap<>());
    }
}
