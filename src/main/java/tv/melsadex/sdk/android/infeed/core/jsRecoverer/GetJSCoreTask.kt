/*
 * Reads the stored adcore.js on an AsyncTask worker thread and passes the text, or null, to the
 * callback on the main thread.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import android.os.AsyncTask
import java.lang.ref.WeakReference

class GetJSCoreTask(private val mCallback: (result: String?) -> (Unit)) : AsyncTask<WeakReference<*>?, Void, String?>() {

    override fun doInBackground(vararg weakContexts: WeakReference<*>?): String? {

            // Only the first reference is used, and a null reference or a collected context both
            // give a null result.
            val context = weakContexts[0]?.get() as Context?
            return if (context != null) {
                AdCoreStorage.readAdCoreJs(context)
            } else {
                null
            }
    }

    override fun onPostExecute(result: String?) {
        // onPostExecute runs on the main thread, so the callback can touch views.
        mCallback(result)
    }
}
