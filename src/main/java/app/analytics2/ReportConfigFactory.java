/*
 * Supplies ReportConfig objects: get reads a Measurement.Setup and a t from the two providers on
 * every call and builds a new ReportConfig with them. The field named configProvider carries the
 * t, and MeasurementComponent fills it with its moshi provider.
 */
package app.analytics2;

import de.daltalix.lib.iomb.measurements.Measurement;

import tb.t;

public final class ReportConfigFactory implements dc.b_2<ReportConfig> {
    public final ld.a_2<Measurement.Setup> setupProvider;
    public final ld.a_2<t> configProvider;

    public ReportConfigFactory(ld.a_2<Measurement.Setup> setupProvider, ld.a_2<t> configProvider) {
        this.setupProvider = setupProvider;
        this.configProvider = configProvider;
    }

    public static ReportConfig newInstance(Measurement.Setup setup, t moshi) {
        return new ReportConfig(setup, moshi);
    }

    public static ReportConfigFactory create(ld.a_2<Measurement.Setup> setupProvider, ld.a_2<t> configProvider) {
        return new ReportConfigFactory(setupProvider, configProvider);
    }

    @Override
    public ReportConfig get() {
        return newInstance(setupProvider.get(), configProvider.get());
    }
}
