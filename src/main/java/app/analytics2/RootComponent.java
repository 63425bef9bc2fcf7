/*
 * Top-level graph contract: a factory builds it from a Context, and it hands out the
 * CoreComponent.
 */
package app.analytics2;

import android.content.Context;

public interface RootComponent {

    interface RootComponentFactory {
        RootComponent create(Context context);
    }

    CoreComponent getCoreComponent();
}
