/*
 * Contract for fetching configuration: requestConfig takes a request and the current config data
 * and yields a response, both typed only by empty marker interfaces.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.common.config.ConfigData;

import oc.p_2;

public interface ConfigRequester<ConfigDataT extends ConfigData<?, ?>, RequestT extends ConfigRequester.RequestMarker, ResponseT extends ConfigRequester.ResponseMarker> {

    interface RequestMarker {
    }

    interface ResponseMarker {
    }

    oc.a_2 reset();

    p_2<? extends ResponseT> requestConfig(RequestT requestMarker, ConfigDataT configData);
}
