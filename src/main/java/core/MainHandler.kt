package core

import android.os.Handler
import android.os.Looper

/** Posts work onto the main (UI) thread's looper. */
object MainHandler {

    /**
     * Lazy, so the main looper is looked up only on the first post.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Always queues the runnable, even when called on the main thread, so it runs after the
     * current message has finished.
     */
    fun post(runnable: Runnable): Boolean = handler.post(runnable)
}
