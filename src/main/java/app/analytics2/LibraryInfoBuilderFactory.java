/*
 * Supplies LibraryInfoBuilder objects: get reads the Measurement.Setup from the provider on every
 * call and passes it to newInstance, which constructs a new builder. create only forwards to the
 * constructor.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;

public final class LibraryInfoBuilderFactory implements dc.b_2<LibraryInfoBuilder> {
    public final ld.a_2<Measurement.Setup> setupProvider;

    public LibraryInfoBuilderFactory(ld.a_2<Measurement.Setup> setupProvider) {
        this.setupProvider = setupProvider;
    }

    public static LibraryInfoBuilder newInstance(Measurement.Setup setup) {
        return new LibraryInfoBuilder(setup);
    }

    public static LibraryInfoBuilderFactory create(ld.a_2<Measurement.Setup> setupProvider) {
        return new LibraryInfoBuilderFactory(setupProvider);
    }

    @Override
    public LibraryInfoBuilder get() {
        return newInstance(setupProvider.get());
    }
}
