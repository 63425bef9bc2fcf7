/*
 * Exposes the host app's identity to WebView JavaScript, each method reading one value from
 * DeviceAndContext with the application context; AdSession reads name, bundleId and version
 * through ApplicationInterface.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.utils.DeviceAndContext

class Application(context: Context) : ApplicationInterface {

    /**
     * The application context is kept so the bridge does not hold a caller's Activity.
     */
    private val context = context.applicationContext

    @JavascriptInterface
    override fun bundleId(): String {
        return DeviceAndContext.getAppId(context)
    }

    @JavascriptInterface
    override fun name(): String {
        return DeviceAndContext.getAppName(context)
    }

    @JavascriptInterface
    override fun version(): String {
        return DeviceAndContext.getAppVersion(context)
    }

    @JavascriptInterface
    fun build(): String {
        return DeviceAndContext.getAppBuild(context)
    }

    @JavascriptInterface
    fun canOpenUrl(url: String): Boolean = true
}
