package util

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/** Facts about the device and the environment the app runs in. */
object DeviceInfo {

    /** True under Robolectric or an instrumentation test runner; timings are shortened then. */
    private val testMode: Boolean by lazy {
        // Robolectric reports this fingerprint; instrumentation runs are recognised by the test
        // library on the classpath.
        Build.FINGERPRINT == "robolectric" || isClassPresent("androidx.test.platform.app.InstrumentationRegistry")
    }

    @JvmStatic
    fun isTestMode(): Boolean = testMode

    /**
     * The stored bottom sheet state is restored only in portrait; in landscape the little height
     * left makes a remembered state a poor fit, so the sheet opens in its default state.
     */
    @JvmStatic
    fun shouldRestoreSheetState(context: Context): Boolean {
        // ORIENTATION_UNDEFINED counts as restorable too; only landscape is excluded.
        return context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    private fun isClassPresent(name: String): Boolean = try {
        Class.forName(name)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
