/*
 * Supplies MeasurementSession objects: get reads the Measurement.Setup from the stored provider on
 * every call and passes it to newInstance, which builds a new session. create only forwards to the
 * constructor.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.Measurement;

public final class MeasurementSessionFactory implements dc.b_2<MeasurementSession> {
    public final ld.a_2<Measurement.Setup> setupProvider;

    public MeasurementSessionFactory(ld.a_2<Measurement.Setup> setupProvider) {
        this.setupProvider = setupProvider;
    }

    public static MeasurementSession newInstance(Measurement.Setup setup) {
        return new MeasurementSession(setup);
    }

    public static MeasurementSessionFactory create(ld.a_2<Measurement.Setup> setupProvider) {
        return new MeasurementSessionFactory(setupProvider);
    }

    @Override
    public MeasurementSession get() {
        return newInstance(setupProvider.get());
    }
}
