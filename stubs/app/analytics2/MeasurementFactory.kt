// Stand-in for the measurement library's factory (the library is not served): builds a measurement
// for a setup. Nothing is sent anywhere; the measurement writes each event to the Android log.
package app.analytics2

import android.os.Handler
import android.os.Looper
import android.util.Log
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup

object MeasurementFactory {

    fun createBlocking(setup: IOMBSetup): Measurement = LoggingMeasurement(setup)

    /** The measurement is handed to the subscriber on the main thread. */
    fun createAsync(setup: IOMBSetup): PendingMeasurement = PendingMeasurement(setup)

    class PendingMeasurement internal constructor(private val setup: IOMBSetup) {
        fun subscribe(onReady: (Measurement) -> Unit) {
            Handler(Looper.getMainLooper()).post { onReady(createBlocking(setup)) }
        }
    }

    private class LoggingMeasurement(private val setup: IOMBSetup) : Measurement {
        override fun logEvent(event: IombEvent) {
            Log.d("Measurement", "${setup.offerIdentifier}: $event")
        }
    }
}
