/*
 * Starts and stops an SZM tracking session and an IOMB measurement held on the shared analytics
 * sender. startTracking checks ad availability, opens the session, then builds a measurement only
 * if the sender lacks one. stopTracking ends the session and clears that measurement, so the next
 * start builds a fresh one.
 */
package app.tracking

import android.app.Application
import app.analytics.AnalyticsSender
import app.analytics2.MeasurementFactory
import app.core2.AdsAvailability
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup
import daltalix.PrivacyType
import daltalix.SessionType
import daltalix.TrackingSession

/**
 * DaltaLix measurement tracking.
 */
object AadMeasurement {

    fun getSzmSession(): TrackingSession {
        return TrackingSession.sessionFor(SessionType.SZM)
    }

    fun startTracking(application: Application, immediate: Boolean = false) {
        // Nothing starts unless the context is not blocked and is also enabled.
        if (AdsAvailability.isBlocked(application.applicationContext)) return
        if (!AdsAvailability.isEnabled(application.applicationContext)) return

        getSzmSession().startSessionType(application, "aadmeta", false, PrivacyType.LIN)
        TrackingSession.setLoggingEnabled(true)
        getSzmSession().startSession()

        val analytics = AnalyticsSender.get()
        // Also true when no sender exists yet; the async callback looks the sender up again when
        // the measurement arrives.
        if (analytics?.measurement == null) {
            val iombSetup = IOMBSetup("https://data-917f6e673e.apps.iocnt.de", "aadmeta", null, null)
            if (!immediate) {
                MeasurementFactory.createAsync(iombSetup).subscribe { measurement ->
                    AnalyticsSender.get()?.measurement = measurement
                }
            } else {
                // The measurement is only created when a sender is available
                AnalyticsSender.get()?.measurement = MeasurementFactory.createBlocking(iombSetup)
            }
        }
    }

    fun stopTracking() {
        getSzmSession().terminateSession()
        AnalyticsSender.get()?.measurement = null
    }
}
