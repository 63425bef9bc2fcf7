/*
 * Supplies the session-scoped o_2: get reads the Measurement.Setup from its provider and calls
 * provideSession, which asks the stored SessionKeyFactory to create one for that setup and passes
 * the result through dc.d.c.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.Measurement;

import oc.o_2;

public final class ResultFactory implements dc.b_2<o_2> {
    public final SessionKeyFactory sessionHelper;
    public final ld.a_2<Measurement.Setup> setupProvider;

    public ResultFactory(SessionKeyFactory sessionHelper, ld.a_2<Measurement.Setup> setupProvider) {
        this.sessionHelper = sessionHelper;
        this.setupProvider = setupProvider;
    }

    public static ResultFactory create(SessionKeyFactory sessionHelper, ld.a_2<Measurement.Setup> setupProvider) {
        return new ResultFactory(sessionHelper, setupProvider);
    }

    public static o_2 provideSession(SessionKeyFactory sessionKeyFactory, Measurement.Setup setup) {
        return dc.d.c(sessionKeyFactory.createSession(setup));
    }

    @Override
    public o_2 get() {
        // Each call creates again; nothing is kept between calls.
        return provideSession(this.sessionHelper, this.setupProvider.get());
    }
}
