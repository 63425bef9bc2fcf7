/*
 * Keeps one crash report session per process: the first start builds it, and later starts only
 * register another ad slot on it. The collector is either the one passed in, which is then saved,
 * or the saved one, falling back to a built-in entry; its a() value serves as the sample rate.
 * Settings and counters share one preferences file. disable() both clears a flag and disables any
 * current session.
 */
package crashreport

import android.content.Context
import ok.CrashReportSession
import de.RandomSampler
import ads.AdFormat
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.model.Collector

object CrashReporter {
    private var enabled = true

    private var instance: CrashReportSession? = null

    /**
     * Reads the ad instance counter from the shared preferences file, returning 0 when it was
     * never set; setInstanceCounter writes the same key.
     */
    fun getInstanceCounter(context: Context): Int {
        val preferences = context.getSharedPreferences(
            "SharedPreferences.1",
            Context.MODE_PRIVATE
        )

        return preferences.getInt("AD_INSTANCE_COUNTER", 0)
    }

    private fun loadCollector(context: Context, collector: Collector?): Collector {
        val url = "https://l.melsadex.tv/inapp/crash-source"
        val sampler = "1"
        // Stored as "<url>::<sample rate>"
        val builtInCollector = "$url::$sampler"

        if (collector != null) {
            return saveCollector(context, collector)
        } else {
            val sharedPreferences = context.getSharedPreferences(
                "SharedPreferences.1",
                Context.MODE_PRIVATE
            )

            // The saved or built-in entry is split on "::", and the second part is parsed as a
            // double, which throws if it is not numeric.
            val saved = sharedPreferences.getString("CRASH_COLLECTOR", builtInCollector)!!.split("::")
            return Collector(saved[0], saved[1].toDouble())
        }
    }

    private fun getHandlerInstanceCounter(context: Context): Int {
        val preferences = context.getSharedPreferences(
            "SharedPreferences.1",
            Context.MODE_PRIVATE
        )

        return preferences.getInt("HANDLER_INSTANCE_COUNTER", 0)
    }

    private fun isSampled(sampleRate: Double): Boolean {
        return RandomSampler.getVal() < sampleRate
    }

    fun disable() {
        enabled = false
        MelsadexLog.d("MelsadexCrashReporter", "has been disabled")

        instance?.disable()
    }

    /**
     * Writes the b() and a() values joined by "::" so that loadCollector can split them apart
     * again.
     */
    private fun saveCollector(context: Context, collector: Collector): Collector {
        val sharedPreferences = context.getSharedPreferences(
            "SharedPreferences.1",
            Context.MODE_PRIVATE
        )
        sharedPreferences
            .edit()
            .putString("CRASH_COLLECTOR", collector.b() + "::" + collector.a())
            .apply()
        return collector
    }

    private fun setHandlerInstanceCounter(context: Context, instanceCounter: Int) {
        val preferences = context.getSharedPreferences(
            "SharedPreferences.1",
            Context.MODE_PRIVATE
        )

        preferences
            .edit()
            .putInt("HANDLER_INSTANCE_COUNTER", instanceCounter)
            .apply()
    }

    fun setInstanceCounter(context: Context, adInstanceCounter: Int) {
        val preferences = context.getSharedPreferences(
            "SharedPreferences.1",
            Context.MODE_PRIVATE
        )

        preferences
            .edit()
            .putInt("AD_INSTANCE_COUNTER", adInstanceCounter)
            .apply()
    }

    fun start(
        context: Context,
        collector: Collector?,
        format: AdFormat,
        slotId: Int,
        isTest: Boolean
    ) {
        val instance = instance

        if (instance != null) {
            instance.register(slotId, format, context)
            return
        }

        val instanceCollector = loadCollector(context, collector)

        // Each newly built session gets the stored handler counter plus one, and the new value is
        // saved back, so the count keeps growing across app runs.
        val handlerInstanceCounter = getHandlerInstanceCounter(context) + 1

        val sampleRate = instanceCollector.a()

        this.instance = CrashReportSession(
            instanceCollector.b(),
            slotId,
            context,
            handlerInstanceCounter,
            sampleRate,
            isTest
        )

        setHandlerInstanceCounter(context, handlerInstanceCounter)

        // Runs after the session exists so that disable() reaches the new session. A session that
        // is unsampled, or built after disable(), is disabled before start() is called on it.
        if (!enabled || !isSampled(sampleRate)) {
            disable()
        }

        this.instance?.start(context)
    }
}
