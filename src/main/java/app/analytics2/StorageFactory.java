/*
 * Supplies ContextStore objects: get reads the Context from the provider on every call and builds
 * a new ContextStore from it; create only forwards to the constructor.
 */
package app.analytics2;

import android.content.Context;

public final class StorageFactory implements dc.b_2<ContextStore> {
    public final ld.a_2<Context> contextProvider;

    public StorageFactory(ld.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStore newInstance(Context context) {
        return new ContextStore(context);
    }

    public static StorageFactory create(ld.a_2<Context> contextProvider) {
        return new StorageFactory(contextProvider);
    }

    @Override
    public ContextStore get() {
        return newInstance(this.contextProvider.get());
    }
}
