/*
 * Runs JavaScript in a hidden `CleanWebview` and exposes native bridge objects to it. Every
 * WebView access is posted to a main-looper `Handler`: the constructor posts the view's creation
 * and setup, and each script or interface call posts its own runnable. Runnables posted to one
 * handler run in posting order, so the view is built before any later script or bridge call
 * touches it. Scripts run through `evaluateJavascript` with no result callback, so results never
 * come back on this path.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import logging.core.util.Logger
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview
import tv.melsadex.sdk.android.engine.web.commander.webview.ChromeClient
import tv.melsadex.sdk.android.infeed.core.jsEngine.JSEngine
import tv.melsadex.sdk.android.infeed.core.jsEngine.JsCommand
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.LoggerInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.PreferencesInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface
import tv.melsadex.sdk.android.utils.DefaultWebViewClient
import tv.melsadex.sdk.android.utils.DeviceAndContext

class WebViewJsEngine internal constructor(val context: Context, val isDebuggable: Boolean) : JSEngine {

    /**
     * Assigned only inside the main-thread runnable from `init`. Reading it anywhere else before
     * that runnable has run would throw.
     */
    private lateinit var engine: CleanWebview
    private val handler = Handler(Looper.getMainLooper())

    init {
        handler.post(object : Runnable {
            override fun run() {
                engine = CleanWebview(context)
                engine.settings.javaScriptEnabled = true
                engine.settings.domStorageEnabled = true
                // Uses the SDK-wide user agent, so requests from the page identify the same way as
                // the rest of the SDK.
                engine.settings.userAgentString = DeviceAndContext.getUserAgent(context)
                engine.settings.setAppCacheEnabled(false)
                // With app cache off and `LOAD_NO_CACHE`, every load goes to the network.
                engine.settings.cacheMode = WebSettings.LOAD_NO_CACHE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only available from Lollipop on. It lets HTTPS pages load some HTTP content.
                    engine.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }

                engine.webViewClient = object : DefaultWebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        // After the first page finishes, this client replaces itself with a plain
                        // `DefaultWebViewClient`, so this override runs only once.
                        engine.webViewClient = DefaultWebViewClient()
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A static, process-wide setting: the last engine created decides it for every
                    // WebView in the app.
                    WebView.setWebContentsDebuggingEnabled(isDebuggable)
                }

                engine.webChromeClient = ChromeClient(true)
            }
        })
    }

    override fun executeCommand(command: JsCommand) {
        evaluateScript(command.script())
    }

    override fun evaluateScript(script: String) {
        // "assetVisibilityChange" does not contain "visibilityChange" because of the capital V, so
        // both checks are needed to keep these frequent scripts out of the log.
        if (!script.contains("assetVisibilityChange") && !script.contains("visibilityChange"))
            Logger.log("JSEngine", "---->$script")
        handler.post(object : Runnable {
            override fun run() {
                // Runs on the main thread with a null callback, so any value the script returns is
                // dropped.
                engine.evaluateJavascript(script, null)
            }
        })
    }

    override fun addPreferencesInterface(name: String, interfaceObject: PreferencesInterface) {
        handler.post(object : Runnable {
            override fun run() {
                // WebView exposes objects added this way to JavaScript only after the next page
                // load. Only methods marked `@JavascriptInterface` can be called.
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addDeviceInterface(name: String, interfaceObject: DeviceInterface) {
        handler.post(object : Runnable {
            override fun run() {
                // Posted like every other registration, so it also waits until the view exists.
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addCoreOutput(name: String, interfaceObject: CoreOutput) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addLoggerInterface(name: String, interfaceObject: LoggerInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addApplicationInterface(name: String, interfaceObject: ApplicationInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addSdkInterface(name: String, interfaceObject: SDKInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addUserInterface(name: String, interfaceObject: UserInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addNetworkInterface(name: String, interfaceObject: NetworkInterface) {
        handler.post(object : Runnable {
            override fun run() {
                // Can register the `Network` bridge, whose methods JavaScript calls off the main
                // thread.
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }
}
