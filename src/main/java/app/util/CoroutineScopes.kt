package app.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The coroutine contexts the app and its ad code launch in. */
object CoroutineScopes {

    /** CPU-bound work. */
    val defaultDispatcher: CoroutineDispatcher get() = Dispatchers.Default

    /** Blocking I/O such as network and file access. */
    val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO

    /** For background jobs such as the remote config sync; network bound, so I/O. */
    val coroutineContext: CoroutineContext get() = Dispatchers.IO

    /** The Android main thread, for work that touches views. */
    val main: Main get() = Main

    /**
     * Same as main.context().
     */
    fun mainContext(): CoroutineContext = Dispatchers.Main

    /**
     * Lets callers write main.context().
     */
    object Main {
        fun context(): CoroutineContext = Dispatchers.Main
    }
}
