/*
 * Runs a Runnable on the main thread after a delay: a fresh single-thread scheduled executor waits
 * delayMs, then hands the runnable to BackgroundExecutor.mainThread(). An instance adds a guard
 * that lets it schedule only once.
 */
package app.core2

import executors.BackgroundExecutor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class DelayedRunner() {
    /**
     * Set on the first scheduleOnce call and never reset.
     */
    private var scheduled: Boolean = false

    // Only the first call schedules the runnable; later calls are ignored.
    fun scheduleOnce(delayMs: Long = 0, runnable: Runnable) {
        if (!scheduled) {
            scheduled = true
            scheduleDelayed(delayMs, runnable)
        }
    }

    companion object {
        fun scheduleDelayed(delayMs: Long, runnable: Runnable) {
            val executor = Executors.newSingleThreadScheduledExecutor()
            executor.schedule(
                    Runnable { postRunnable(runnable) }, delayMs, TimeUnit.MILLISECONDS)
            // Shutdown still lets the already scheduled delayed task run, after which the
            // executor's thread ends.
            executor.shutdown()
        }

        fun postRunnable(runnable: Runnable) {
            postToMainThread(Runnable { runRunnable(runnable) })
        }

        fun runRunnable(runnable: Runnable) {
            runnable.run()
        }

        fun postToMainThread(runnable: Runnable) {
            BackgroundExecutor.mainThread().execute(runnable)
        }
    }
}
