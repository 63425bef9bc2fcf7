// Stand-in for the cloud SDK's AppKit (not served): the dashboard the app opens. With no cloud
// service here there is no dashboard to show; it is closed at once, so the app's action runs.
package cloud.evrerex.sdk.appkit

import android.content.Context
import android.util.Log

object AppKit {
    fun openDashboard(context: Context, inSameTask: Boolean, onDismiss: (() -> Unit)? = null) {
        Log.i("AppKit", "dashboard requested by " + context.javaClass.simpleName + "; no cloud service here")
        onDismiss?.invoke()
    }
}
