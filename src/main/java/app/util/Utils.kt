/*
 * Static helpers, callable from Java through @JvmStatic, for reading assets, cleaning strings,
 * running code on the main thread, checking connectivity, classifying and encoding URLs, and
 * parsing JSON header maps. The shared Moshi instance is built on first access and reused by
 * parseHeaderMap. runSafeOnMainThread and runOnMainThreadDelayed post to the main Looper and log a
 * caught exception's message instead of rethrowing it. checkMainThread relies on isMainThread and
 * throws when called from another thread.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.config.ConfigSource
import com.squareup.moshi.Moshi
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.melsadex.sdk.utils.logger.MelsadexLog

object Utils {

    /**
     * Kotlin's lazy with only an initializer is synchronized, so the builder runs once even if
     * several threads read moshi first.
     */
    val moshi: Moshi by lazy(MoshiFactory)

    private object MoshiFactory : () -> Moshi {
        override fun invoke(): Moshi =
            Moshi.Builder().build()
    }

    @JvmStatic
    fun readAssetFile(context: Context, fileName: String): String? {
        return try {
            // use closes the stream even when readText throws; any failure, such as a missing
            // asset, prints the stack trace and returns null.
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun stripControlChars(input: String?): String {
        if (input == null) return ""
        // Keeps tab (9) and codes 32 to 126, dropping other control characters, DEL and every
        // non-ASCII character, e.g. "a\tb\n" becomes "a\tb".
        return input.filter { (it.code > 31 || it.code == 9) && it.code < 127 }
    }

    /**
     * Checks that the current method call was made from the main thread.
     */
    @JvmStatic
    fun checkMainThread() {
        if (!isMainThread()) {
            throw IllegalStateException("Method call should happen from the main thread.")
        }
    }

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        // Runs on whatever context CoroutineScopes.mainContext() returns, and in a
        // fresh scope that nothing cancels, so the block is not tied to any lifecycle.
        CoroutineScope(CoroutineScopes.mainContext()).launch {
            block()
        }
    }

    @JvmStatic
    fun runOnMainThreadDelayed(callback: () -> Unit, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                callback()
            } catch (exception: Exception) {
                // An exception whose message is null is swallowed without any log entry.
                exception.message?.let { MelsadexLog.w("runOnMainThreadPostDelayed", it) }
            }
        }, delay)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false

        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, yields false; only Wi-Fi, cellular and
        // Ethernet transports count.
        connectivityManager.activeNetwork?.let { network ->
            connectivityManager.getNetworkCapabilities(network)?.let {
                return it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }

        } ?: return false
        return false
    }

    @JvmStatic
    fun toProxyUrl(url: String): String {
        val proxyUrl = ConfigSource.proxyUrl()
        if (proxyUrl.isNullOrEmpty()) {
            return url
        }

        return "${ConfigSource.proxyUrl()}?url=${Uri.encode(url)}"
    }

    @JvmStatic
    fun runSafeOnMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            try {
                block.invoke()
            } catch (exception: Exception) {
                exception.message?.let { MelsadexLog.w("runSafeOnMainThread", it) }
            }
        }
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    @JvmStatic
    fun isBlobUrl(url: String): Boolean {
        return (url.startsWith("blob://") && url.contains("http")) ||
                (url.startsWith("blob:") && url.contains("http"))
    }

    @JvmStatic
    fun isIntentUrl(url: String): Boolean {
        return url.startsWith("intent:")
    }

    @JvmStatic
    fun parseHeaderMap(query: String): Map<String, String> {
        return try {
            // The cast is unchecked, so non-string JSON values are not rejected here; malformed
            // JSON or a JSON null ends in the catch and returns an empty map.
            @Suppress("UNCHECKED_CAST")
            moshi.adapter(Map::class.java)
                .nullSafe()
                .fromJson(query) as Map<String, String>
        } catch (e: Exception) {
            MelsadexLog.e("Utils.jsonHeaderToMap", "Error while parsing header map")
            mapOf()
        }
    }

    @JvmStatic
    fun urlEncode(value : String): String {
        // URLEncoder turns spaces into "+", so "a b" becomes "a%20b"; a literal "+" was already
        // encoded as "%2B" and is unaffected.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    }
}
