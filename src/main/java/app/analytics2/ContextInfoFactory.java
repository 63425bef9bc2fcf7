/*
 * Supplies ContextInfo objects: get reads a Context and an o_2 from the two providers on every
 * call and passes them to newInstance, which builds a new ContextInfo. In MeasurementComponent
 * both providers come from the root graph, not from the session.
 */
package app.analytics2;

import android.content.Context;

import oc.o_2;

public final class ContextInfoFactory implements dc.b_2<ContextInfo> {
    public final ld.a_2<Context> contextProvider;
    public final ld.a_2<o_2> sessionProvider;

    public ContextInfoFactory(ld.a_2<Context> contextProvider, ld.a_2<o_2> sessionProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
    }

    public static ContextInfo newInstance(Context context, o_2 session) {
        return new ContextInfo(context, session);
    }

    public static ContextInfoFactory create(ld.a_2<Context> contextProvider, ld.a_2<o_2> sessionProvider) {
        return new ContextInfoFactory(contextProvider, sessionProvider);
    }

    @Override
    public ContextInfo get() {
        return newInstance(contextProvider.get(), sessionProvider.get());
    }
}
