/*
 * Creates a new o_2 per call through ExecutorFactory.create, passing 2 and the setup's measurement
 * key.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.Measurement;

import oc.o_2;

public final class SessionKeyFactory {
    public final o_2 createSession(Measurement.Setup setup) {
        zd.o_2.h(setup, "setup");
        return ExecutorFactory.INSTANCE.create(2, setup.getMeasurementKey());
    }
}
