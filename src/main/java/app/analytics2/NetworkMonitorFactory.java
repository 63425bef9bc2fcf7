/*
 * Supplies NetworkMonitor objects: get reads a Context and an o_2 from the two providers on every
 * call and builds a new monitor from them. In MeasurementComponent the o_2 comes from the root's
 * sessionProvider, and the result reaches session graphs through getNetworkMonitorProvider.
 */
package app.analytics2;

import android.content.Context;

import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import oc.o_2;

public final class NetworkMonitorFactory implements dc.b_2<NetworkMonitor> {
    public final ld.a_2<Context> contextProvider;
    public final ld.a_2<o_2> sessionProvider;

    public NetworkMonitorFactory(ld.a_2<Context> contextProvider, ld.a_2<o_2> sessionProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
    }

    public static NetworkMonitor newInstance(Context context, o_2 session) {
        return new NetworkMonitor(context, session);
    }

    public static NetworkMonitorFactory create(ld.a_2<Context> contextProvider, ld.a_2<o_2> sessionProvider) {
        return new NetworkMonitorFactory(contextProvider, sessionProvider);
    }

    @Override
    public NetworkMonitor get() {
        return newInstance(contextProvider.get(), sessionProvider.get());
    }
}
