/*
 * Logs the milliseconds since construction under a key, when a logger is present.
 */
package logging

import tv.melsadex.sdk.utils.sumologger.SumoLogger

class AdTrackingState(private val sumoLogger: SumoLogger?) {
    private val startTime: Long = System.currentTimeMillis()

    fun logElapsed(key: String) {
        sumoLogger?.i(key, System.currentTimeMillis() - startTime)
    }
}
