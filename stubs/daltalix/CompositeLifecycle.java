// Stand-in for the measurement SDK's lifecycle dispatcher (this part of the SDK is not in the tree):
// it hands app lifecycle changes to the SDK's plugins. No plugin is part of this build, so the
// changes are only logged.
package daltalix;

import android.content.Context;

public final class CompositeLifecycle implements LifecycleListener {

    @Override
    public void onStart(Context context) {
        Logger.log("Lifecycle: start");
    }

    @Override
    public void onPause(Context context) {
        Logger.log("Lifecycle: pause");
    }

    @Override
    public void onStop(Context context) {
        Logger.log("Lifecycle: stop");
    }
}
