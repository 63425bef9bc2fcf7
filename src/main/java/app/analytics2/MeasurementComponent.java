/*
 * Builds the measurement object graph in two levels. The root MeasurementComponent fills one
 * provider field per shared dependency in initialize; SessionComponent is built through
 * SessionComponentFactory for each IOMBSetup and IOMBConfig pair, reads the root's providers
 * through the static getters, and wires per-session providers ending in the MeasurementInstance
 * returned by getMeasurement. Each factory's create keeps the provider object it is handed, so in
 * both initialize methods a provider must be assigned before any later create call that receives
 * it.
 */
package app.analytics2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import dc.e_2;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.iomb.IOMBConfig;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.ClearProofToken;

import java.util.Set;

import oc.o_2;

import tb.t;

public final class MeasurementComponent implements RootComponent {
    /**
     * Provider fields stay null until initialize runs from the constructor; SessionComponent reads
     * them through the static getters below.
     */
    public ld.a_2<ConfigStore> configProvider;
    public ld.a_2<Context> contextProvider;
    public ld.a_2<ContextStore> contextStoreProvider;
    public ld.a_2<InstantClock> clockProvider;
    public ld.a_2<CoreComponent> coreComponentProvider;
    public ld.a_2<MeasurementHelper> helperProvider;
    public ld.a_2<LifecycleOwner> lifecycleOwnerProvider;
    public ld.a_2<t> moshiProvider;
    public ld.a_2<NetworkMonitor> networkMonitorProvider;
    public ld.a_2<MeasurementCreator> requestProvider;
    public ld.a_2<o_2> sessionProvider;
    public ld.a_2<MeasurementSubcomponent.Factory> sessionComponentFactoryProvider;
    public ld.a_2<DeviceStorage> storageProvider;
    /**
     * Read by getSelf so the session-factory provider built in initialize can hand this root to
     * each SessionComponentFactory.
     */
    public final MeasurementComponent self = this;

    @Override
    public CoreComponent getCoreComponent() {
        return coreComponentProvider.get();
    }

    public MeasurementComponent(CoreModule coreModule, Context context) {
        initialize(coreModule, context);
    }

    /**
     * Returns a new ComponentFactory each time; each of its create calls builds a separate graph
     * with its own CoreModule and its own providers.
     */
    public static RootComponent.RootComponentFactory factory() {
        return new ComponentFactory();
    }

    public final void initialize(CoreModule coreModule, Context context) {
        this.contextProvider = dc.c_2.a(context);
        // sessionComponentFactoryProvider is assigned inside the argument, so it is set before
        // MeasurementCreatorFactory.create keeps it. Its get makes a new SessionComponentFactory
        // on every call, bound to this root through getSelf.
        this.requestProvider = dc.a_2.a(MeasurementCreatorFactory.create(this.sessionComponentFactoryProvider = new ld.a_2<MeasurementSubcomponent.Factory>() {
            @Override
            public MeasurementSubcomponent.Factory get() {
                return new SessionComponentFactory(MeasurementComponent.getSelf(MeasurementComponent.this));
            }
        }));
        // One core o_2 provider is kept in a local, stored as sessionProvider, then handed to
        // MeasurementHelperFactory and CoreComponentFactory, so the helper and the core component
        // draw from the same provider object.
        ld.a_2<o_2> coreSession = dc.a_2.a(CoreLoggerFactory.create(coreModule));
        this.sessionProvider = coreSession;
        // helperProvider is stored as the bare MeasurementHelperFactory result without dc.a_2.a,
        // while the CoreComponentFactory provider built from it is wrapped.
        this.coreComponentProvider = dc.a_2.a(CoreComponentFactory.create(this.helperProvider = MeasurementHelperFactory.create(this.contextProvider, this.requestProvider, coreSession), this.sessionProvider));
        // From here on each provider needs only coreModule, the context provider or
        // sessionProvider and none of the others on these lines, so they may be reordered among
        // themselves but not above the sessionProvider assignment that NetworkMonitorFactory
        // takes.
        this.moshiProvider = dc.a_2.a(MoshiFactory.create(coreModule));
        this.storageProvider = dc.a_2.a(DeviceStorageFactory.create(this.contextProvider));
        this.networkMonitorProvider = dc.a_2.a(NetworkMonitorFactory.create(this.contextProvider, this.sessionProvider));
        this.configProvider = dc.a_2.a(ConfigStoreFactory.create());
        this.contextStoreProvider = dc.a_2.a(StorageFactory.create(this.contextProvider));
        this.clockProvider = dc.a_2.a(InstantClockFactory.create());
        this.lifecycleOwnerProvider = dc.a_2.a(LifecycleOwnerFactory.create(coreModule));
    }

    public static MeasurementComponent getSelf(MeasurementComponent component) {
        return component.self;
    }

    /**
     * The static getters return the field's current value as a raw ld.a_2 with no check, so a read
     * before initialize assigns the field yields null.
     */
    public static ld.a_2 getConfigProvider(MeasurementComponent component) {
        return component.configProvider;
    }

    public static ld.a_2 getContextStoreProvider(MeasurementComponent component) {
        return component.contextStoreProvider;
    }

    public static ld.a_2 getClockProvider(MeasurementComponent component) {
        return component.clockProvider;
    }

    public static ld.a_2 getLifecycleOwnerProvider(MeasurementComponent component) {
        return component.lifecycleOwnerProvider;
    }

    public static ld.a_2 getMoshiProvider(MeasurementComponent component) {
        return component.moshiProvider;
    }

    public static ld.a_2 getContextProvider(MeasurementComponent component) {
        return component.contextProvider;
    }

    public static ld.a_2 getSessionProvider(MeasurementComponent component) {
        return component.sessionProvider;
    }

    public static ld.a_2 getStorageProvider(MeasurementComponent component) {
        return component.storageProvider;
    }

    public static ld.a_2 getNetworkMonitorProvider(MeasurementComponent component) {
        return component.networkMonitorProvider;
    }

    public static final class ComponentFactory implements RootComponent.RootComponentFactory {
        public ComponentFactory() {
        }

        @Override
        public RootComponent create(Context context) {
            // The context goes through dc.d.a before use, and a fresh CoreModule is made for every
            // graph.
            dc.d.a(context);
            return new MeasurementComponent(new CoreModule(), context);
        }
    }

    public static final class SessionComponentFactory implements MeasurementSubcomponent.Factory {
        public final MeasurementComponent outer;

        public SessionComponentFactory(MeasurementComponent measurementComponent) {
            this.outer = measurementComponent;
        }

        @Override
        public MeasurementSubcomponent create(IOMBSetup iOMBSetup, IOMBConfig iOMBConfig) {
            // Only iOMBSetup is passed to dc.d.a; iOMBConfig is handed on as given. Each create
            // makes a new SessionModule and SessionKeyFactory.
            dc.d.a(iOMBSetup);
            return new SessionComponent(this.outer, new SessionModule(), new SessionKeyFactory(), iOMBSetup, iOMBConfig);
        }
    }

    /**
     * One graph per setup and config pair; it holds its own session-scoped providers and reaches
     * the shared ones through outer.
     */
    public static final class SessionComponent implements MeasurementSubcomponent {
        public ld.a_2<ClearProofToken> clearProofTokenProvider;
        public ld.a_2<ContextInfo> contextInfoProvider;
        public ld.a_2<EventRepository> eventQueueProvider;
        public ld.a_2<LibraryInfoBuilder> libraryInfoBuilderProvider;
        public ld.a_2<AutoAppLifecycleTracker> lifecycleTrackerProvider;
        public ld.a_2<Measurement.Setup> measurementProvider;
        public ld.a_2<MeasurementInstance> measurementSessionProvider;
        public ld.a_2<MultiIdentifierBuilder> multiIdentifierBuilderProvider;
        public ld.a_2<NetworkStatePlugin> pluginProvider;
        public ld.a_2<Set<? extends Plugin>> pluginSetProvider;
        public ld.a_2<ReportConfig> reportConfigProvider;
        public ld.a_2<MeasurementSession> sessionFactoryProvider;
        public ld.a_2<o_2> sessionProvider;
        public ld.a_2<IOMBSetup> setupProvider;
        public ld.a_2<MeasurementStatus> statusProvider;
        public final SessionComponent self = this;
        public final MeasurementComponent outer;

        @Override
        public MeasurementInstance getMeasurement() {
            return this.measurementSessionProvider.get();
        }

        public SessionComponent(MeasurementComponent measurementComponent, SessionModule sessionModule, SessionKeyFactory sessionKeyFactory, IOMBSetup iOMBSetup, IOMBConfig iOMBConfig) {
            // outer is assigned before initialize because initialize reads this.outer for every
            // shared provider.
            this.outer = measurementComponent;
            initialize(sessionModule, sessionKeyFactory, iOMBSetup, iOMBConfig);
        }

        public final void initialize(SessionModule sessionModule, SessionKeyFactory sessionKeyFactory, IOMBSetup iOMBSetup, IOMBConfig iOMBConfig) {
            ld.a_2<IOMBSetup> setupInstance = dc.c_2.a(iOMBSetup);
            this.setupProvider = setupInstance;
            ld.a_2<Measurement.Setup> measurementSetup = dc.a_2.a(MeasurementSetupFactory.create(sessionModule, setupInstance));
            this.measurementProvider = measurementSetup;
            // This session's o_2 comes from ResultFactory, which calls
            // SessionKeyFactory.createSession with the measurement setup; it is a different
            // provider from the root's sessionProvider of the same name.
            this.sessionProvider = dc.a_2.a(ResultFactory.create(sessionKeyFactory, measurementSetup));
            MeasurementSessionFactory sessionFactory = MeasurementSessionFactory.create(this.measurementProvider);
            this.sessionFactoryProvider = sessionFactory;
            this.reportConfigProvider = dc.a_2.a(ReportConfigFactory.create(this.measurementProvider, MeasurementComponent.getMoshiProvider(this.outer)));
            this.libraryInfoBuilderProvider = dc.a_2.a(LibraryInfoBuilderFactory.create(this.measurementProvider));
            // Wrapped with e_2.a instead of dc.a_2.a, and built from the root's context and
            // session providers rather than this session's o_2.
            this.contextInfoProvider = e_2.a(ContextInfoFactory.create(MeasurementComponent.getContextProvider(this.outer), MeasurementComponent.getSessionProvider(this.outer)));
            // Takes contextInfoProvider and measurementProvider, so it must follow both
            // assignments.
            this.statusProvider = dc.a_2.a(MeasurementStatusFactory.create(this.measurementProvider, MeasurementComponent.getContextProvider(this.outer), MeasurementComponent.getStorageProvider(this.outer), MeasurementComponent.getNetworkMonitorProvider(this.outer), this.contextInfoProvider, MeasurementComponent.getConfigProvider(this.outer), MeasurementComponent.getContextStoreProvider(this.outer)));
            // Takes libraryInfoBuilderProvider and statusProvider, so it must come after both.
            this.eventQueueProvider = dc.a_2.a(EventRepositoryFactory.create(this.measurementProvider, this.sessionProvider, MeasurementComponent.getMoshiProvider(this.outer), this.libraryInfoBuilderProvider, this.statusProvider, MeasurementComponent.getClockProvider(this.outer), MeasurementComponent.getContextStoreProvider(this.outer)));
            this.multiIdentifierBuilderProvider = dc.a_2.a(MultiIdentifierBuilderFactory.create(MeasurementComponent.getMoshiProvider(this.outer), this.libraryInfoBuilderProvider, this.statusProvider, this.sessionProvider));
            // The tracker, the network plugin and the clear-proof token all use this session's
            // o_2; the tracker and token also share the root's lifecycle owner provider.
            this.lifecycleTrackerProvider = dc.a_2.a(AutoAppLifecycleTrackerFactory.create(this.sessionProvider, MeasurementComponent.getLifecycleOwnerProvider(this.outer)));
            this.pluginProvider = dc.a_2.a(NetworkStatePluginFactory.create(this.sessionProvider, MeasurementComponent.getNetworkMonitorProvider(this.outer)));
            ld.a_2<ClearProofToken> clearProofToken = dc.a_2.a(ClearProofTokenFactory.create(this.sessionProvider, MeasurementComponent.getLifecycleOwnerProvider(this.outer), MeasurementComponent.getContextStoreProvider(this.outer)));
            this.clearProofTokenProvider = clearProofToken;
            // Needs all three plugin providers, so it follows them; the token is passed through
            // the local clearProofToken.
            this.pluginSetProvider = dc.a_2.a(PluginSetFactory.create(sessionModule, this.lifecycleTrackerProvider, this.pluginProvider, clearProofToken));
            // Every provider passed here must already be set. ProcessedEventQueueFactory.create()
            // is called inline and passed without wrapping or storing, and the arguments follow
            // SessionAssembler.create's parameter order.
            this.measurementSessionProvider = dc.a_2.a(SessionAssembler.create(this.setupProvider, this.sessionProvider, this.sessionFactoryProvider, ProcessedEventQueueFactory.create(), this.reportConfigProvider, this.eventQueueProvider, MeasurementComponent.getNetworkMonitorProvider(this.outer), this.multiIdentifierBuilderProvider, this.pluginSetProvider, MeasurementComponent.getContextStoreProvider(this.outer)));
        }
    }
}
