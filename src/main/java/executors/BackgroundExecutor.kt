package executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared executors: a background pool (also what the object itself runs on), a serial
 * persistence thread, named serial lanes, and the main thread.
 */
object BackgroundExecutor : Executor {

    /**
     * Cached pool: threads are made on demand without an upper bound and reused; an idle one ends
     * after sixty seconds.
     */
    private val pool: ExecutorService = Executors.newCachedThreadPool(threads("background"))
    private val persistenceThread: ExecutorService = serial("persistence")
    private val lanes = ConcurrentHashMap<String, Lane>()
    /**
     * Lazy, so the main looper is looked up only when main-thread work is first handed over.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    // Always posts, so work handed over from the main thread itself still runs later, not inline.
    private val mainExecutor = Executor { command -> mainHandler.post(command) }

    /** Runs on the background pool. */
    override fun execute(command: Runnable) = pool.execute(command)

    @JvmStatic fun get(): BackgroundExecutor = this

    /** Pool for network requests and other blocking work. */
    @JvmStatic fun background(): Executor = pool

    /**
     * Same pool as background() and execute().
     */
    @JvmStatic fun getExecutor(): Executor = pool

    /** One thread, so stored data is written in the order it was handed over. */
    @JvmStatic fun persistence(): Executor = persistenceThread

    /** Posts onto the main looper; for view work. */
    @JvmStatic fun mainThread(): Executor = mainExecutor

    /**
     * Same executor as mainThread(); all three names post through one Handler.
     */
    @JvmStatic fun main(): Executor = mainExecutor

    @JvmStatic fun executor(): Executor = mainExecutor

    /** A serial background lane per name, so tasks of one caller keep their order. */
    fun named(name: String): Lane = lanes.getOrPut(name) { Lane(name) }

    class Lane internal constructor(name: String) {
        /**
         * The executor creates its thread only when the first task arrives, and the thread ends
         * after a minute idle, so an unused lane holds no thread.
         */
        private val thread: ExecutorService = serial(name)

        fun executor(): Executor = thread
    }

    /** One thread at a time, in order; the thread ends after a minute idle. */
    private fun serial(name: String): ExecutorService =
        ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(), threads(name))
            .apply { allowCoreThreadTimeOut(true) }

    /**
     * Each factory numbers its own threads, e.g. "background-1", "background-2"; daemon threads do
     * not keep the JVM alive.
     */
    private fun threads(name: String): ThreadFactory {
        val count = AtomicInteger()
        return ThreadFactory { runnable ->
            Thread(runnable, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
        }
    }
}
