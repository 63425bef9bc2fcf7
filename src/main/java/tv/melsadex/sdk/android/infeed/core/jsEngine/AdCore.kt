/*
 * Runs an ad script inside a JavaScript engine and relays the script's callbacks to a host
 * listener. Factory.makeAdCore builds a WebViewJsEngine inside a CoroutineThreadHandler block,
 * constructs AdCore and hands it over through onEngineReady. The constructor then attaches the
 * bridges and registers itself under "delegate". requestAd loads a script and sends it the
 * request, while taps and visibility changes are forwarded as JsCommand calls. Every shown
 * jsEngine call runs inside coroutineHandler.launch, and most script callbacks are reposted to the
 * main looper before they reach the listener.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import java.lang.ref.WeakReference

import sdk.logging.remote.Logger
import sdk.logging.remote.RemoteLog

import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.engine.ui.browser.BrowserManager
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.JsTrackerWebView
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper.WebViewJsEngine
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.GetJSCoreTask
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset
import tv.melsadex.sdk.android.infeed.core.model.NativeAssetType
import tv.melsadex.sdk.android.utils.Utils

/**
 * The constructor is private, so instances come only from Factory.makeAdCore.
 */
class AdCore private constructor(
    coroutineHandler: CoroutineThreadHandler,
    jsEngine: JSEngine,
    listener: Listener,
    bridges: Bridges,
    context: Context,
    remoteLog: RemoteLog?
) : CoreOutput {
    /**
     * Four of these callbacks are delivered through the main-looper handler. onEngineReady is
     * called directly from the coroutine handler's block in makeAdCore, not on the main looper.
     */
    interface Listener {
        fun onNativeAdAvailable(adCore: AdCore, nativeAd: NativeAd)
        fun onNoAdAvailable(adCore: AdCore, reason: AdFailedReason)
        fun onEngineReady(adRequest: AdRequest?, adCore: AdCore?)
        fun onAdClicked()
        fun onAdImpression()
    }

    private val coroutineHandler: CoroutineThreadHandler
    private val jsEngine: JSEngine
    private val listener: Listener
    private val bridges: Bridges
    private val context: Context
    private val handler: Handler
    /**
     * Because this is lazy, the tracker WebView is created on first use, which happens inside a
     * handler.post and so on the main looper.
     */
    private val jsTrackerWebView by lazy { JsTrackerWebView(context) }
    private val browserManager = BrowserManager(true)

    init {
        this.coroutineHandler = coroutineHandler
        this.jsEngine = jsEngine
        this.listener = listener
        this.bridges = bridges
        this.context = context
        // Script callbacks can arrive off the main thread, so this handler moves listener and
        // WebView work onto the main looper.
        handler = Handler(Looper.getMainLooper())
        coroutineHandler.launch {
                bridges.attach(this@AdCore.jsEngine)
                // Registers this object as "delegate", which lets the script reach the
                // @JavascriptInterface methods below.
                this@AdCore.jsEngine.addInterface(
                    "delegate",
                    this@AdCore
                )
        }
    }

    /**
     * The !! throws a NullPointerException if Utils.readAssetFile returns null for "adcore.js".
     */
    private fun loadScript(context: Context): String {
        // Read js core file content
        return Utils.readAssetFile(context, "adcore.js")!!
    }

    fun requestAd(appContext: Context, id: Int, adRequest: AdRequest) {
        val listener = this
        // The fetch task gets only a WeakReference to the context, and its callback receives the
        // fetched script or null.
        GetJSCoreTask { script: String? ->
                val adCoreScriptToLoad = if (adRequest.adSettings.debugModeEnabled || script == null) {
                    listener.loadScript(appContext)
                } else {
                    script
                }
                coroutineHandler.launch {
                    // The core script is loaded in the same block before the request command, so
                    // the command runs against a loaded core.
                    this@AdCore.jsEngine.loadAdCore(adCoreScript = adCoreScriptToLoad)
                    this@AdCore.jsEngine.execute(
                                JsCommand.requestAd(id, adRequest)
                            )
                    }
        }.execute(WeakReference(appContext))
    }

    fun assetTapped(asset: NativeAsset) {
        coroutineHandler.launch {
                // A MainMedia asset sends mediaTapped with no id, and every other asset type sends
                // its own id. updateVisibility splits the same way.
                when (asset.type) {
                    NativeAssetType.MainMedia -> this@AdCore.jsEngine.execute(
                        JsCommand.mediaTapped()
                    )
                    else -> this@AdCore.jsEngine.execute(
                        JsCommand.assetTapped(asset.id)
                    )
                }
            }
    }

    fun updateVisibility(asset: NativeAsset, visibility: Int) {
        coroutineHandler.launch {
            when (asset.type) {
                NativeAssetType.MainMedia -> this@AdCore.jsEngine.execute(
                    JsCommand.mediaVisibility(visibility)
                )
                else -> this@AdCore.jsEngine.execute(
                    JsCommand.assetVisibility(asset.id, visibility)
                )
            }
            }
    }

    @JavascriptInterface
    override fun jsTracker(js: String) {
        // Logs the tracker code, then evaluates it on the main looper and logs the result the
        // evaluation returns.
        this.bridges.logger.verbose("Should add JS Tracking => $js")
        handler.post { jsTrackerWebView.evaluateJs(js) { result: String? ->
            Logger.log(
            "jsTracker",
            "JS Tracker added: $result"
        )
        } }
    }

    @JavascriptInterface
    override fun nativeAdAvailable(nativeAdString: String) {
        val nativeAd = parseNativeAd(nativeAdString)
        // The ad is linked back to this core before the listener sees it.
        nativeAd.adCore = this
        handler.post {
            listener.onNativeAdAvailable(
                this,
                nativeAd
            )
        }
    }

    @JavascriptInterface
    override fun noAdAvailable(error: String) {
        handler.post {
            listener.onNoAdAvailable(
                this,
                parseFailedReason(
                    error
                )
            )
        }
    }

    @JavascriptInterface
    override fun onAdClicked() {
        handler.post { listener.onAdClicked() }
    }

    @JavascriptInterface
    override fun onAdImpression() {
        handler.post { listener.onAdImpression() }
    }

    @JavascriptInterface
    override fun openBrowser(url: String) {
        // Unlike the other callbacks, this one is not posted and runs on the calling thread.
        browserManager.openUrl(context, url, null)
    }

    companion object Factory {
        fun makeAdCore(
            context: Context,
            adRequest: AdRequest,
            id: Int,
            bridges: Bridges,
            remoteLog: RemoteLog,
            listener: Listener
        ) {
            val handler = CoroutineThreadHandler(remoteLog)
            // makeAdCore returns nothing, so the new AdCore reaches the caller only through
            // listener.onEngineReady from inside this block.
            handler.launch {
                    val engine: JSEngine = WebViewJsEngine(context, adRequest.adSettings.debugModeEnabled)
                    val adCore = AdCore(
                        handler,
                        engine,
                        listener,
                        bridges,
                        context,
                        remoteLog
                    )
                    listener.onEngineReady(adRequest, adCore)
            }
        }
    }
}
