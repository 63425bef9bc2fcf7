/*
 * Supplies the session's set of Plugin objects. get reads the lifecycle tracker, the network-state
 * plugin and the clear-proof token from their providers on every call and passes them with the
 * stored SessionModule to provideSet, where SessionModule.providePlugins builds the set from them.
 */
package app.analytics2;

import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.ClearProofToken;

import java.util.Set;

public final class PluginSetFactory implements dc.b_2<Set<? extends Plugin>> {
    public final SessionModule assembler;
    public final ld.a_2<AutoAppLifecycleTracker> trackerProvider;
    public final ld.a_2<NetworkStatePlugin> stateProvider;
    public final ld.a_2<ClearProofToken> tokenProvider;

    public PluginSetFactory(SessionModule assembler, ld.a_2<AutoAppLifecycleTracker> trackerProvider, ld.a_2<NetworkStatePlugin> stateProvider, ld.a_2<ClearProofToken> tokenProvider) {
        this.assembler = assembler;
        this.trackerProvider = trackerProvider;
        this.stateProvider = stateProvider;
        this.tokenProvider = tokenProvider;
    }

    public static PluginSetFactory create(SessionModule assembler, ld.a_2<AutoAppLifecycleTracker> trackerProvider, ld.a_2<NetworkStatePlugin> stateProvider, ld.a_2<ClearProofToken> tokenProvider) {
        return new PluginSetFactory(assembler, trackerProvider, stateProvider, tokenProvider);
    }

    public static Set<? extends Plugin> provideSet(SessionModule assembler, AutoAppLifecycleTracker tracker, NetworkStatePlugin state, ClearProofToken token) {
        // The set from providePlugins is passed through dc.d.c before it is returned; the module
        // used is the one handed to create, not a fresh one.
        return dc.d.c(assembler.providePlugins(tracker, state, token));
    }

    @Override
    public Set<? extends Plugin> get() {
        return provideSet(assembler, trackerProvider.get(), stateProvider.get(), tokenProvider.get());
    }
}
