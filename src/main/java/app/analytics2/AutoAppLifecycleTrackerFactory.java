/*
 * Supplies AutoAppLifecycleTracker objects: get reads an o_2 and a LifecycleOwner from the two
 * providers on every call and passes them to newInstance, which builds a new tracker. create only
 * forwards to the constructor, and newInstance serves callers that already hold both values.
 */
package app.analytics2;

import androidx.lifecycle.LifecycleOwner;

import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;

import oc.o_2;

public final class AutoAppLifecycleTrackerFactory implements dc.b_2<AutoAppLifecycleTracker> {
    public final ld.a_2<o_2> sessionProvider;
    public final ld.a_2<LifecycleOwner> ownerProvider;

    public AutoAppLifecycleTrackerFactory(ld.a_2<o_2> sessionProvider, ld.a_2<LifecycleOwner> ownerProvider) {
        this.sessionProvider = sessionProvider;
        this.ownerProvider = ownerProvider;
    }

    public static AutoAppLifecycleTracker newInstance(o_2 session, LifecycleOwner lifecycleOwner) {
        return new AutoAppLifecycleTracker(session, lifecycleOwner);
    }

    public static AutoAppLifecycleTrackerFactory create(ld.a_2<o_2> sessionProvider, ld.a_2<LifecycleOwner> ownerProvider) {
        return new AutoAppLifecycleTrackerFactory(sessionProvider, ownerProvider);
    }

    @Override
    public AutoAppLifecycleTracker get() {
        return newInstance(sessionProvider.get(), ownerProvider.get());
    }
}
