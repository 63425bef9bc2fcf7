/*
 * Supplies CoreComponent objects: get reads a MeasurementHelper and an o_2 from the two providers
 * on every call and passes them to newInstance, which builds a new CoreComponent. create only
 * forwards to the constructor, taking the helper provider first.
 */
package app.analytics2;

import oc.o_2;

public final class CoreComponentFactory implements dc.b_2<CoreComponent> {
    public final ld.a_2<MeasurementHelper> helperProvider;
    public final ld.a_2<o_2> sessionProvider;

    public CoreComponentFactory(ld.a_2<MeasurementHelper> helperProvider, ld.a_2<o_2> sessionProvider) {
        this.helperProvider = helperProvider;
        this.sessionProvider = sessionProvider;
    }

    public static CoreComponent newInstance(MeasurementHelper helper, o_2 session) {
        return new CoreComponent(helper, session);
    }

    public static CoreComponentFactory create(ld.a_2<MeasurementHelper> helperProvider, ld.a_2<o_2> sessionProvider) {
        return new CoreComponentFactory(helperProvider, sessionProvider);
    }

    @Override
    public CoreComponent get() {
        return newInstance(helperProvider.get(), sessionProvider.get());
    }
}
