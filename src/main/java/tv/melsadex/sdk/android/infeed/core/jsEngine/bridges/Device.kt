/*
 * Answers device and environment queries from WebView JavaScript, each method reading Build
 * fields, DeviceAndContext helpers or a system service when called. The class keeps no state
 * beyond the application context. AdSession reads os and osVersion through DeviceInterface to fill
 * its "os" and "osv" parameters.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.utils.AndroidVersion
import tv.melsadex.sdk.android.utils.DeviceAndContext

class Device(context: Context) : DeviceInterface {

    private val context = context.applicationContext

    @JavascriptInterface
    override fun os(): String {
        return DeviceAndContext.getOS()
    }

    @JavascriptInterface
    override fun osVersion(): String {
        return DeviceAndContext.getPlatformVersion(this.context)
    }

    @JavascriptInterface
    fun family(): String {
        return DeviceAndContext.getDeviceFamily(context)
    }

    @JavascriptInterface
    fun brand(): String {
        return Build.BRAND
    }

    @JavascriptInterface
    fun device(): String {
        return Build.MODEL
    }

    @JavascriptInterface
    fun env(): String {
        return DeviceAndContext.getEnv()
    }

    @JavascriptInterface
    fun country(): String {
        return DeviceAndContext.getCountry(this.context)
    }

    @JavascriptInterface
    fun carrier(): String {
        return DeviceAndContext.getCarrier(this.context)
    }

    @JavascriptInterface
    fun language(): String {
        return DeviceAndContext.getLocale(this.context)
    }

    @JavascriptInterface
    fun network(): String {
        return DeviceAndContext.getNetworkType(this.context)
    }

    @JavascriptInterface
    fun batteryLevel(): String {
        return DeviceAndContext.getBatteryLevelPerc(this.context)
    }

    /**
     * Reports whether battery saver is on. PowerManager.isPowerSaveMode only exists from API 21
     * (Lollipop), so older devices report false.
     */
    @JavascriptInterface
    fun batteryPowerSaving(): Boolean {
        val powerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager

        return if (AndroidVersion.isAtLeastLollipop()) {
            powerManager.isPowerSaveMode
        } else {
            false
        }
    }

    @JavascriptInterface
    fun screenWidth(): Int {
        // Width and height are physical pixels from the display metrics, not density-independent
        // units.
        return DeviceAndContext.getDisplayMetrics(this.context).widthPixels
    }

    @JavascriptInterface
    fun screenHeight(): Int {
        return DeviceAndContext.getDisplayMetrics(this.context).heightPixels
    }
}
