/*
 * Keeps a locally stored AdCore script current. It first sends a HEAD request for the script's
 * Last-Modified date. Only when that date is newer than the one saved in AdCoreStorage does it
 * enqueue a GET and write the body to storage. checkForUpdate is the entry point: its callback
 * sets the lastModified field, which the download callback saves after the script is written. Both
 * requests share one network client whose timeout is reset before each call. Context and RemoteLog
 * are held weakly, so callbacks that find the context gone log and stop.
 */
package tv.melsadex.sdk.android.infeed

import android.content.Context
import android.text.TextUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import app.logger.remote.Logger
import app.logger.remote.RemoteLog
import tv.melsadex.network.NetworkCall
import tv.melsadex.network.NetworkCallback
import tv.melsadex.network.NetworkClient
import tv.melsadex.network.NetworkFactory
import tv.melsadex.network.NetworkResponse
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.AdCoreStorage

class AdCoreUpdater(context: Context, remoteLog: RemoteLog) {

    private val logTag = "AdCoreUpdater"
    /**
     * A weak reference keeps pending callbacks from holding the context alive, so every callback
     * rereads it and may find null.
     */
    private val contextRef = WeakReference(context)
    private val remoteLogRef = WeakReference(remoteLog)

    /**
     * Seconds since the epoch from the latest HEAD response, or null when parsing failed. The GET
     * callback reads it, and that callback only runs after a parsed value was stored.
     */
    private var lastModified: Long? = -1.toLong()
    private val networkFactory = NetworkFactory()
    private val networkClient: NetworkClient? = networkFactory.createNetworkClient()
    private var headCall: NetworkCall? = null
    private var getCall: NetworkCall? = null

    /**
     * Parses an HTTP date in GMT and returns whole seconds. For example, "Thu, 01 Jan 1970
     * 00:01:40 GMT" gives 100000 ms, so 100. A parse failure is reported remotely and yields null.
     */
    private fun parseDateHeader(dateHeader: String): Long? {
        try {
            val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            val date: Date = format.parse(dateHeader)
            return date.time / 1000
        } catch (e: ParseException) {
            remoteLogRef.get()?.sendException(Exception("Fail to parse Last-Modified date: " + e.message))
        }
        return null
    }

    private fun downloadAdCore() {
        // The shared client gets a 15 second timeout here, while checkForUpdate sets 2 seconds for
        // the HEAD request.
        networkClient?.setTimeout(15000, TimeUnit.MILLISECONDS)
        val builder = networkFactory.createNetworkRequestBuilder()
        builder.url(ADCORE_URL)
        AdServicesManager.sAdvertisingId?.let {
            if (it.isNotEmpty()) {
                // Only the first character of the advertising id is sent as popId, and an empty or
                // absent id sends no header.
                builder.header("popId", it[0].toString())
            }
        }

        getCall = networkClient?.newCall(builder.build())
        // Start time for the "tm" duration event sent once the file is saved.
        val startTime = Date().time
        getCall?.enqueue(object : NetworkCallback {
            override fun onFailure(call: NetworkCall?, e: Exception) {
                remoteLogRef.get()?.sendException(Exception("Unable to fetch the Adcore file, " + e.message))
            }

            @Throws(IOException::class)
            override fun onResponse(call: NetworkCall?, networkResponse: NetworkResponse) {
                val context = contextRef.get()
                if (context == null) {
                    remoteLogRef.get()?.sendException(Exception("Fetching Adcore file: Context null after GET request"))
                    return
                }

                if (!networkResponse.isSuccessful) {
                    remoteLogRef.get()?.sendException(
                        Exception(
                            "Unable to fetch the Adcore file, response not successful: code "
                                    + networkResponse.code()
                        )
                    )
                    return
                }

                val inputStream = networkResponse.body().byteStream()
                // The script is written before the date is saved, so a write that throws leaves
                // the previously saved date untouched.
                AdCoreStorage.writeAdCoreJs(context, inputStream)
                //It can't be null - check in "onResponse" function
                AdCoreStorage.saveLastModified(context, lastModified!!)
                remoteLogRef.get()?.sendEvent("downloadAdCore", "tm", (Date().time - startTime).toString())
                Logger.info(logTag, "Adcore updated.")
            }
        })
    }

    fun checkForUpdate() {
        networkClient?.setTimeout(2000, TimeUnit.MILLISECONDS)
        val builder = networkFactory.createNetworkRequestBuilder()
        builder.url(ADCORE_URL)
        builder.head()

        headCall = networkClient?.newCall(builder.build())
        headCall?.enqueue(object : NetworkCallback {
            override fun onFailure(call: NetworkCall?, e: Exception) {
                remoteLogRef.get()?.sendException(Exception("Unable to fetch the AdCore file HEAD, " + e.message))
            }

            override fun onResponse(networkCall: NetworkCall, networkResponse: NetworkResponse) {
                if (!networkResponse.isSuccessful) {
                    remoteLogRef.get()?.sendException(
                        Exception(
                            "Unable to fetch the AdCore file HEAD, response not successful: code "
                                    + networkResponse.code()
                        )
                    )
                    return
                }

                val context = contextRef.get()
                if (context == null) {
                    remoteLogRef.get()?.sendException(Exception("Fetching Adcore file: Context null after GET request"))
                    return
                }

                val dateRaw = networkResponse.header("Last-Modified")
                if (TextUtils.isEmpty(dateRaw)) {
                    Logger.warn(logTag, "Empty date header")
                    return
                }

                lastModified = parseDateHeader(dateRaw)
                // Downloads only when the server date is strictly newer, so an equal date counts
                // as up to date.
                if (lastModified != null && lastModified!! > AdCoreStorage.getLastModified(context))
                    downloadAdCore()
                else
                    Logger.debug(logTag, "Adcore up to date.")

                networkResponse.body().close()
            }
        })
    }

    companion object {
        private const val ADCORE_URL = "https://sdk-assets.example/adcore.js.br"
    }
}
