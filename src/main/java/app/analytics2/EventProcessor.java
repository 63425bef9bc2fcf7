/*
 * Contract for turning an event payload into processed entries under a configuration, building a
 * request from entries, and flushing; each entry exposes its event as a string-keyed map.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.common.config.ConfigData;

import java.util.List;
import java.util.Map;

import oc.p_2;

public interface EventProcessor<ProcessedEventT extends EventProcessor.EventEntry, ConfigurationT extends ConfigData<?, ?>, RequestT extends ConfigRequester.RequestMarker> {

    interface EventEntry {
        Map<String, Object> getEvent();
    }

    oc.a_2 flush();

    p_2<List<ProcessedEventT>> processEvents(EventPayload eventPayload, ConfigurationT configData);

    p_2<? extends RequestT> buildRequest(List<? extends EventEntry> list, ConfigurationT configData);
}
