/*
 * Reports screen appearances and refreshes to two measurement channels, skipping calls that repeat
 * too soon. sendAppeared and sendRefreshed both go through send. send builds a category from the
 * screen name and checks shouldSend. It starts tracking when no measurement is set, then records
 * the events on a background executor. The single shared instance keeps the last category,
 * activity string and send time that the repeat checks use.
 */
package app.analytics

import android.app.Activity
import app.analytics2.IombEvent
import executors.BackgroundExecutor
import app.core2.AdsAvailability
import app.core2.AppLog
import app.models.profile.SearchProfile
import app.tracking.AadMeasurement
import de.daltalix.lib.iomb.measurements.Measurement
import daltalix.ViewEvent
import daltalix.ViewEvent.ViewState
import org.joda.time.DateTime

class AnalyticsSender private constructor() {

    private val ELECTRIC_SUFFIX = "-strom"
    private var lastCategory: String? = null
    private var lastSendTime = DateTime.parse("0000-01-01T00:00")
    private var lastActivityId = ""
    var measurement: Measurement? = null

    companion object {
        private var instance: AnalyticsSender? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun get(): AnalyticsSender? {
            if (instance == null) instance = AnalyticsSender()
            return instance
        }
    }

    /**
     * Runs on the background thread, so measurement is read when the task executes, not when send
     * was called.
     */
    private fun recordEvent(
        type: ViewState,
        category: String,
        iombEventType: IombEvent.Type
    ) {
        // Firstly, always sent the ViewEvent.
        AadMeasurement.getSzmSession().logEvent2(ViewEvent(type, category, ""))

        // Secondly, only send the iombEvent when a measurement exists...
        measurement?.logEvent(IombEvent(iombEventType, category))
    }

    private fun isTrackedScreen(screenName: ScreenName?) =
        screenName in listOf(ScreenName.SEARCH, ScreenName.DETAIL, ScreenName.FAVORITE)

    private fun send(activity: Activity, type: ViewState, iombEventType: IombEvent.Type, screenName: ScreenName?) {
        try {
            val category = buildCategory(activity, screenName)

            if (shouldSend(activity, category)) {
                if (measurement == null) {
                    AadMeasurement.startTracking(activity.application, true)
                }

                BackgroundExecutor.get().named("$Companion").executor().execute {
                    recordEvent(type, category, iombEventType)
                }

                logTransmitted(activity, iombEventType, category)
            }
        } catch (e: RuntimeException) {
            AppLog.logException(this, e)

            AadMeasurement.startTracking(activity.application)
        }
    }

    private fun logTransmitted(activity: Activity, it: IombEvent.Type?, category: String?) {
        AppLog.debug(this, "Transmitted event: $it, category: $category, activity: $activity")
    }

    /**
     * Both checks run before the result is combined, so they update their stored values even when
     * consent or an empty category blocks sending. A null screen name gives an empty category and
     * never sends.
     */
    private fun shouldSend(activity: Activity, category: String): Boolean {
        val freeAndHasConsented = AdsAvailability.isFreeAndConsented(activity)
        val dataChanged = isDataChanged(category, activity)
        val timeLimitPassed = isTimeLimitPassed()

        AppLog.warn(
            this,
            "freeAndHasConsented: $freeAndHasConsented, category: $category, dataChanged: $dataChanged, timeLimitPassed: $timeLimitPassed"
        )

        return freeAndHasConsented && category.isNotEmpty() &&
                (dataChanged || timeLimitPassed)
    }

    private fun isDataChanged(category: String, activity: Activity): Boolean {
        val dataChanged = activity.toString() != lastActivityId || category != lastCategory

        if (dataChanged) {
            lastCategory = category
            lastActivityId = activity.toString()
        }

        return dataChanged
    }

    private fun isTimeLimitPassed(): Boolean {
        // Passes when more than 90 ms have gone by since the last pass. A call at 50 ms fails and
        // leaves lastSendTime unchanged; a call at 100 ms passes and resets it.
        val timeLimitPassed = DateTime.now().isAfter(lastSendTime.plusMillis(90))

        if (timeLimitPassed) lastSendTime = DateTime.now()
        else {
            AppLog.info(this, "Cancelled AnalyticsSender::send due to time limit")
        }

        return timeLimitPassed
    }

    private fun buildCategory(activity: Activity, screenName: ScreenName?): String {
        val name = screenName?.toString() ?: ""

        // Example: SEARCH with an electric search profile gives "suche-strom", while STATISTICS
        // never gets the suffix.
        return if (isElectricSearch2(activity, screenName)) name + ELECTRIC_SUFFIX else name
    }

    private fun isElectricSearch2(activity: Activity, screenName: ScreenName?) =
        isTrackedScreen(screenName) && SearchProfile.get(activity).run { isElectricSearch() }

    fun sendAppeared(activity: Activity, screenName: ScreenName?) =
        send(activity, ViewState.Appeared, IombEvent.Type.Appeared, screenName)

    fun sendRefreshed(activity: Activity, screenName: ScreenName?) =
        send(activity, ViewState.Refreshed, IombEvent.Type.Refreshed, screenName)
}
