/*
 * Collects device and app facts from Android system services. Fixed facts such as OS version,
 * model, screen size, total memory and total storage are worked out once, on first read, and then
 * cached. Available memory, available storage and background state are read again on each call.
 * The battery level comes from a battery intent captured when the object is built.
 */
package deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowManager
import java.io.File
import java.util.regex.Pattern
import tv.melsadex.sdk.utils.reporter.core.data.crash.ScreenSize

class DeviceInfo(context: Context) {

    /**
     * Registering with a null receiver returns the last sticky battery broadcast or null, so
     * getBatteryLevel reports the level at construction time.
     */
    private val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    private val providerInfo = AppInfo(context)
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    private val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    /**
     * Checked once, on first read, by testing whether either of two paths exists.
     */
    private val rooted by lazy {
        val su = "su"
        val locations = arrayOf("/system/app/Superuser.apk", "/system/xbin/$su")
        locations.any {
            File(it).exists()
        }
    }

    /**
     * Pattern.quote makes the slash a literal match, so every slash is removed and "12/x" becomes
     * "12x".
     */
    val osVersion by lazy { Build.VERSION.RELEASE.replace(Regex(forwardSlashPattern), "") }
    val model by lazy { Build.MODEL }
    val manufacturer by lazy { Build.MANUFACTURER }
    val appVersion by lazy { "5.0.22" }
    val providerVersion by lazy { providerInfo.appLabel }
    val providerName by lazy { providerInfo.packageName }
    val providerKey by lazy { providerInfo.versionName }
    /**
     * getRealSize includes the system bars. ScreenSize receives y, then x, then the density.
     */
    val screenSize by lazy {
        val point = Point()
        val metrics = DisplayMetrics()
        display.getRealSize(point)
        display.getMetrics(metrics)
        ScreenSize(point.y, point.x, metrics.densityDpi)
    }
    val locale: String = context.resources.configuration.locales.toString()
    val totalMemory by lazy {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        memoryInfo.totalMem
    }
    val totalStorage by lazy {
        val stat = StatFs(Environment.getDataDirectory().path)
        stat.blockSizeLong * stat.blockCountLong
    }

    /**
     * Level times 100 is divided by the scale as a float and then truncated, so level 45 of scale
     * 50 gives 90. A null battery intent throws here.
     */
    fun getBatteryLevel(): Int = (batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()).toInt()

    fun getAvailableMemory(): Long = with(ActivityManager.MemoryInfo()) {
        activityManager.getMemoryInfo(this)
        availMem
    }

    fun getAvailableStorage(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.blockSizeLong * stat.availableBlocksLong
    }

    val isRooted: Boolean
        get() = rooted

    val isInBackground: Boolean
        get() {
            val appProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(appProcessInfo)
            // Any importance other than foreground, including merely visible, counts as
            // background.
            return (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        }

    private companion object {
        val forwardSlashPattern: String = Pattern.quote("/")
    }

    /**
     * ROTATION_0 and ROTATION_180 map to 1, ROTATION_90 and ROTATION_270 map to 0, and any other
     * value maps to -1.
     */
    fun getDisplayRotation(): Int = when (display.rotation) {
        Surface.ROTATION_0, Surface.ROTATION_180 -> 1
        Surface.ROTATION_90, Surface.ROTATION_270 -> 0
        else -> -1
    }
}
