package assets

import android.content.Context
import app.assets.AssetLoader
import network.HttpResponse
import network.ResponseCallback
import networkclient.HttpClient
import networkclient.HttpRequest
import app.remoteconfig.ConfigManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

/**
 * AssetUpdater
 *
 * AssetUpdater is a very low level data fetcher that should be used to fetch remote data assets
 * such as the LibJs
 *
 * [maybeUpdateAssets] does not throw: if the updating process terminates in an exception, the
 * exception is logged (using the provided logger as well as using [MelsadexLog]) and is then
 * swallowed from the caller.
 */
object AssetUpdater {
    /**
     * maybeUpdateAssets
     *
     * get the lib-js endpoint from the SDK config and checks if a
     * new version of the assets is available; if so then fetch and cache it.
     */
    suspend fun maybeUpdateAssets(
        context: Context,
        logger: SumoLogger?,
    ) {
        try {
            // A missing endpoint throws here and is swallowed by the catch below, so no request is
            // made.
            val libJsEndpoint = ConfigManager.getConfig(context).libJsEndpoint()?.a()!!
            val fetchedTime = fetchAssetLastModifiedDate(libJsEndpoint)
            // Compares in seconds; the remote copy must be more than 120 seconds newer than the
            // stored update time to trigger a download.
            if ((fetchedTime.time / 1000 - AssetLoader.lastUpdateSeconds(context)) > 120) {
                MelsadexLog.d("AssetUpdater", "lib-js is outdated, starting update")
                // Stores the Last-Modified of the GET response, not of the HEAD, in case the asset
                // changed in between.
                val lastUpdated = fetchAndUpdateAsset(context, libJsEndpoint)
                // Prepare, set and commit stay in this order so the timestamp is committed only
                // after the asset was written.
                AssetLoader.prepare(context)
                AssetLoader.setLastUpdated(context, lastUpdated.time / 1000)
                AssetLoader.commit(context)
            } else {
                MelsadexLog.d("AssetUpdater", "lib-js up to date")
            }
        } catch (e: Exception) {
            MelsadexLog.w("AssetUpdater", "Unable to update assets", e)
            logger?.j("maybeUpdateAssets", "Unable to update assets", e)
        }
    }

    /**
     * fetchAndUpdateAsset
     *
     * fetchAndUpdateAsset will download the asset from [url] and update the local copy with it.
     */
    suspend fun fetchAndUpdateAsset(
        context: Context,
        url: String,
    ): Date {
        var lastModified: Date
        val client =
            HttpClient().apply {
                // Longer than the 2-second HEAD timeout because this downloads the whole asset.
                setTimeout(10000, TimeUnit.MILLISECONDS)
            }
        val request =
            HttpRequest.Builder()
                .url(url)
                .headers(mapOf("Content-Encoding" to "br"))
                .build()
        val virtualHttpCall = client.newCall(request)

        val response =
            suspendCancellableCoroutine<HttpResponse> { cnt ->
                cnt.invokeOnCancellation(GetCallCanceller(virtualHttpCall))
                // The cancellation handler is registered before enqueueing so a cancel at any
                // point after enqueue reaches the call.
                virtualHttpCall.enqueue(ResponseCallback(cnt))
            }
        // use will dispose the response body
        response.use { response ->
            if (response.isSuccessful) {
                val assetStream = response.body.byteStream
                AssetLoader.writeAsset(context, assetStream)
                // Parsed after the body is written, so a missing header throws even though the
                // asset was already saved.
                lastModified = parseLastModified(response)
            } else {
                throw RuntimeException("Unable to fetch the Asset file, response not successful: code ${response.code}")
            }
        }
        return lastModified
    }

    /**
     * fetchAssetLastModifiedDate
     *
     * fetchAssetLastModifiedDate will only send a HEAD request to the [url] to fetch the last
     * modified header of the remote.
     */
    suspend fun fetchAssetLastModifiedDate(url: String): Date {
        val client =
            HttpClient().apply {
                setTimeout(2000, TimeUnit.MILLISECONDS)
            }
        val headRequest =
            HttpRequest.Builder()
                .url(url)
                .head()
                .build()
        val virtualHttpCall = client.newCall(headRequest)

        val response =
            suspendCancellableCoroutine<HttpResponse> { cnt ->
                cnt.invokeOnCancellation(HeadCallCanceller(virtualHttpCall))
                virtualHttpCall.enqueue(ResponseCallback(cnt))
            }

        // use will dispose the response body
        return response.use { response ->
            if (response.isSuccessful) {
                parseLastModified(response)
            } else {
                throw RuntimeException("Unable to fetch the Asset file HEAD, response not successful: code ${response.code}")
            }
        }
    }

    /**
     * Throws on a missing or blank header and on text that does not match the format.
     */
    fun parseLastModified(response: HttpResponse): Date {
        val lastModifiedString = response.header("Last-Modified")
        if (lastModifiedString == null || lastModifiedString.isBlank()) {
            throw RuntimeException("Unexpected missing Last-Modified header")
        }
        // Locale.US keeps day and month names in English whatever the device locale, e.g. "Tue, 15
        // Nov 1994 08:12:31 GMT".
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.parse(lastModifiedString)!!
    }
}
