/*
 * Holds free helper functions. They turn a query string into a Gson JsonObject, copy placement,
 * app, SDK and OS details into LogMetadata, and check whether the current thread is the main
 * looper's thread.
 */
@file:JvmName("UtilsKt")

package tv.melsadex.sdk.android.infeed

import android.os.Looper
import com.google.gson.JsonObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import app.logger.remote.LogMetadata
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface

/**
 * Decodes "a=1&b=2" into {"a":"1","b":"2"}; empty input yields an empty object.
 */
@Throws(UnsupportedEncodingException::class)
fun parseQueryString(value: String): JsonObject {
    val unEnc = JsonObject()
    if (value.isNotEmpty()) {
        value.split("&").forEach {
            // A pair without "=" gets an empty value; with several "=",
            // text after the second one is dropped.
            val pair = it.split("=")
            // addProperty on an existing key replaces its value, so "a=1&a=2" yields {"a":"2"}.
            unEnc.addProperty(
                URLDecoder.decode(pair[0], "UTF-8"),
                URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
            )
        }
    }
    return unEnc
}

fun LogMetadata.fillWith(
    placementId: Int,
    applicationContext: ApplicationInterface,
    deviceContext: DeviceInterface,
    sdkContext: SDKInterface
) {
    this.placementId = placementId.toString()
    bundleId = applicationContext.bundleId()
    appVersion = applicationContext.version()
    sdkVersion = sdkContext.version()
    // The OS version text goes through toInt, which throws NumberFormatException for text that is
    // not a plain integer, such as "13.1".
    osVersion = deviceContext.osVersion().toInt()
}

fun assertMainThread() {
    // Throws IllegalStateException with this message when called from any other thread.
    check(isMainThread()) { "Method call should happen from the main thread." }
}

fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread == Thread.currentThread()
}
