/*
 * Contract for a configuration source: read the current config, get a fallback result, parse a
 * response into a result, or apply a function from old to new StoredConfig and yield the updated
 * config.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.common.config.ConfigData;

import oc.p_2;

import yd.l_2;

public interface ConfigSource<ConfT extends ConfigData<?, ?>, ResponseT extends ConfigRequester.ResponseMarker> {

    enum ConfigState {
        OK,
        TTL_EXPIRED,
        USE_FALLBACK,
        FORCE_UPDATE
    }

    oc.i_2<? extends ConfT> getConfig();

    p_2<? extends ConfigData.Result> getFallbackConfig();

    p_2<? extends ConfigData.Result> parseResponse(ResponseT response);

    p_2<? extends ConfT> updateConfig(l_2<? super StoredConfig, ? extends StoredConfig> updater);
}
