/*
 * Supplies MeasurementInstance objects from ten providers. Each get reads every provider once, in
 * the constructor's parameter order, and passes the ten values to newInstance, which calls the
 * MeasurementInstance constructor with them unchanged. create only forwards to the constructor,
 * and newInstance serves callers that already hold all ten values.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;

import java.util.Set;

import oc.o_2;

public final class SessionAssembler implements dc.b_2<MeasurementInstance> {
    public final ld.a_2<IOMBSetup> setupProvider;
    public final ld.a_2<MeasurementSession> sessionFactoryProvider;
    public final ld.a_2<ReportConfig> reportConfigProvider;
    public final ld.a_2<Set<? extends Plugin>> pluginSetProvider;
    /**
     * Holds ProcessedEventQueue values despite its name; they fill the fourth argument of
     * MeasurementInstance.
     */
    public final ld.a_2<ProcessedEventQueue> resultProvider;
    public final ld.a_2<EventRepository> eventQueueProvider;
    public final ld.a_2<NetworkMonitor> networkMonitorProvider;
    public final ld.a_2<ContextStore> storageProvider;
    public final ld.a_2<MultiIdentifierBuilder> multiIdentifierBuilderProvider;
    public final ld.a_2<o_2> sessionProvider;

    /**
     * Parameter order differs from the field order above: sessionProvider is second and
     * resultProvider fourth. create and newInstance use the same order, and MeasurementComponent's
     * call passes ProcessedEventQueueFactory.create() as resultProvider.
     */
    public SessionAssembler(ld.a_2<IOMBSetup> setupProvider, ld.a_2<o_2> sessionProvider, ld.a_2<MeasurementSession> sessionFactoryProvider, ld.a_2<ProcessedEventQueue> resultProvider, ld.a_2<ReportConfig> reportConfigProvider, ld.a_2<EventRepository> eventQueueProvider, ld.a_2<NetworkMonitor> networkMonitorProvider, ld.a_2<MultiIdentifierBuilder> multiIdentifierBuilderProvider, ld.a_2<Set<? extends Plugin>> pluginSetProvider, ld.a_2<ContextStore> storageProvider) {
        this.setupProvider = setupProvider;
        this.sessionProvider = sessionProvider;
        this.sessionFactoryProvider = sessionFactoryProvider;
        this.resultProvider = resultProvider;
        this.reportConfigProvider = reportConfigProvider;
        this.eventQueueProvider = eventQueueProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.multiIdentifierBuilderProvider = multiIdentifierBuilderProvider;
        this.pluginSetProvider = pluginSetProvider;
        this.storageProvider = storageProvider;
    }

    /**
     * Arguments reach the MeasurementInstance constructor in the same positions, so the plugin set
     * is the ninth and the ContextStore the tenth.
     */
    public static MeasurementInstance newInstance(IOMBSetup iOMBSetup, o_2 session, MeasurementSession measurementSession, ProcessedEventQueue processedEventQueue, ReportConfig reportConfig, EventRepository eventRepository, NetworkMonitor networkMonitor, MultiIdentifierBuilder multiIdentifierBuilder, Set<? extends Plugin> set, ContextStore contextStore) {
        return new MeasurementInstance(iOMBSetup, session, measurementSession, processedEventQueue, reportConfig, eventRepository, networkMonitor, multiIdentifierBuilder, set, contextStore);
    }

    public static SessionAssembler create(ld.a_2<IOMBSetup> setupProvider, ld.a_2<o_2> sessionProvider, ld.a_2<MeasurementSession> sessionFactoryProvider, ld.a_2<ProcessedEventQueue> resultProvider, ld.a_2<ReportConfig> reportConfigProvider, ld.a_2<EventRepository> eventQueueProvider, ld.a_2<NetworkMonitor> networkMonitorProvider, ld.a_2<MultiIdentifierBuilder> multiIdentifierBuilderProvider, ld.a_2<Set<? extends Plugin>> pluginSetProvider, ld.a_2<ContextStore> storageProvider) {
        return new SessionAssembler(setupProvider, sessionProvider, sessionFactoryProvider, resultProvider, reportConfigProvider, eventQueueProvider, networkMonitorProvider, multiIdentifierBuilderProvider, pluginSetProvider, storageProvider);
    }

    @Override
    public MeasurementInstance get() {
        // No value is cached here: each call reads all ten providers again and constructs a new
        // MeasurementInstance, so how much is shared depends on how each provider passed to create
        // was wrapped.
        return newInstance(this.setupProvider.get(), this.sessionProvider.get(), this.sessionFactoryProvider.get(), this.resultProvider.get(), this.reportConfigProvider.get(), this.eventQueueProvider.get(), this.networkMonitorProvider.get(), this.multiIdentifierBuilderProvider.get(), this.pluginSetProvider.get(), this.storageProvider.get());
    }
}
