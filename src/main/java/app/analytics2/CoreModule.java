/*
 * Supplies the root graph's shared building blocks: an o_2 from ExecutorFactory, a t built with
 * the library's serialization adapters, and the process-wide lifecycle owner.
 */
package app.analytics2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.util.serialization.HashingTypeAdapter;
import de.daltalix.lib.iomb.util.serialization.InstantAdapter;
import de.daltalix.lib.iomb.util.serialization.UUIDAdapter;

import tb.t;

import zd.o_2;

public final class CoreModule {
    public final oc.o_2 provideCoreLogger() {
        // Each call makes a new o_2, always with the fixed arguments 2 and "IOL:Core".
        return ExecutorFactory.INSTANCE.create(2, "IOL:Core");
    }

    public final t provideMoshi() {
        // Adapters are registered in this order: InstantAdapter, the factory from
        // Measurement.Setup, HashingTypeAdapter, then UUIDAdapter.
        t moshi = new t.b_2().a(InstantAdapter.INSTANCE).c(Measurement.Setup.Companion.createAdapterFactory()).a(HashingTypeAdapter.INSTANCE).a(UUIDAdapter.INSTANCE).e();
        o_2.g(moshi, "Builder()\n        .add(I\u2026Adapter)\n        .build()");
        return moshi;
    }

    public final LifecycleOwner provideOwner() {
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        o_2.g(lifecycleOwner, "get()");
        return lifecycleOwner;
    }
}
