/*
 * Gives JavaScript running in a WebView a way to make HTTP requests through a `NetworkClient` that
 * `NetworkFactory` creates once, at construction. Each call does the same steps in order: it
 * rewrites the URL for the debug server, checks for an active connection, builds a request from
 * JSON headers and the body, and sets a 7-second timeout on the client. The async call then
 * enqueues the request. The sync call blocks on the request and returns a `NetworkResponse`
 * rendered with `toString()`. If the client could not be created, it stays null and every call on
 * it is skipped.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import tv.melsadex.network.NetworkCall
import tv.melsadex.network.NetworkCallback
import tv.melsadex.network.NetworkClient
import tv.melsadex.network.NetworkFactory
import tv.melsadex.network.NetworkRequest
import tv.melsadex.sdk.android.engine.DebugServer
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.parseQueryString

internal class Network(context: Context) : NetworkInterface {

    private val appContext = context.applicationContext
    private val networkFactory = NetworkFactory()
    /**
     * Null until `init` succeeds. Every use goes through `?.`, so with no client the sync call
     * falls through to `noResponse()`.
     */
    private var client: NetworkClient? = null

    init {
        try {
            client = networkFactory.createNetworkClient()
            if (client == null) {
                // Throwing here sends a null result down the same logging path as an exception
                // from the factory.
                throw NullPointerException("Unable to instantiate a ${NetworkClient::class.java.simpleName}")
            }
        } catch (e: Exception) {
            // The failure is only logged and construction still finishes, so the bridge exists
            // without a client.
            Log.wtf(BRIDGE_NAME, e.message)
        }
    }

    // Routes the call through the debug server when one is set
    private fun toDebugUrl(url: String): String {
        return if (DebugServer.url.isNullOrEmpty()) {
            url
        } else {
            DebugServer.url + "?" + NETWORK_URL_MODE + Uri.encode(url)
        }
    }

    private fun buildNetworkRequest(
        builder: NetworkRequest.Builder,
        method: String,
        url: String,
        body: String,
        headers: String
    ): NetworkRequest {
        // The anonymous `TypeToken` subclass keeps the generic `Map<String, String>` type, which
        // Gson needs to build a typed map.
        val type: Type = object : TypeToken<Map<String, String>>() {}.type
        val headerMap = Gson().fromJson<Map<String, String>>(headers, type)
        // The body is passed through `parseQueryString` and the result is parsed as a JSON string
        // map. Gson returns null for empty input, so `params` can be null.
        val params = Gson().fromJson<Map<String, String>>(body.parseQueryString(), type)

        builder.url(url)
        builder.headers(headerMap)
        // Added after the caller's headers and filled from the JVM's "http.agent" system property.
        builder.header(USER_AGENT, System.getProperty("http.agent"))

        // Matching is case-sensitive: "get" takes the else branch, logs an error and builds the
        // request with no method call on the builder.
        when (method) {
            NETWORK_GET -> {
                // Do nothing
            }
            NETWORK_HEAD -> builder.head()
            NETWORK_POST -> {
                // A POST whose body parsed to null gets no `post()` call on the builder.
                if (params != null) builder.post(params)
            }
            else -> Log.e(BRIDGE_NAME, "Wrong network method")
        }
        return builder.build()
    }

    private fun convertResponse(response: tv.melsadex.network.NetworkResponse): NetworkResponse {
        return try {
            // The body is read fully into a string before it is closed. On success the text goes
            // in the second slot, otherwise in the third as error text.
            val responseString = response.body().string()
            response.body().close()

            if (response.isSuccessful)
                NetworkResponse(response.code(), responseString, null, response.headers())
            else NetworkResponse(response.code(), null, responseString, response.headers())
        } catch (e: Exception) {
            // Any failure while reading becomes code 520, with the exception text as the error.
            NetworkResponse(520, null, e.toString(), null)
        }
    }

    @JavascriptInterface
    override fun asyncHttpCall(method: String, url: String, body: String, headers: String, timeout: Int) {

        val callUrl = toDebugUrl(url)
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // `activeNetworkInfo` is null when there is no active network, so both checks below are
        // needed.
        val netInfo = connectivityManager.activeNetworkInfo

        // If not internet connexion we return
        if (netInfo == null || !netInfo.isConnected) {
            // The async variant has no result to report, so with no connection it returns
            // silently.
            return
        }

        val builder = networkFactory.createNetworkRequestBuilder()
        val request = buildNetworkRequest(builder, method, callUrl, body, headers)

        // The timeout is set on the shared client before each call, so concurrent calls all see
        // the same value.
        client?.setTimeout(7_000, TimeUnit.MILLISECONDS)
        val call = client?.newCall(request)

        // Execute async
        call?.enqueue(object : NetworkCallback {
            override fun onFailure(call: NetworkCall, e: Exception) {
                // Do nothing
            }

            override fun onResponse(networkCall: NetworkCall, response: tv.melsadex.network.NetworkResponse) {
                // Do nothing
            }
        })
    }

    @JavascriptInterface
    override fun syncHttpCall(method: String, url: String, body: String, headers: String, timeout: Int): String {

        val callUrl = toDebugUrl(url)
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo

        // If not internet connexion we return
        if (netInfo == null || !netInfo.isConnected) {
            // Unlike the async path, the caller gets a serialized no-network response.
            return NetworkResponse.noNetwork().toString()
        }

        val builder = networkFactory.createNetworkRequestBuilder()
        val request = buildNetworkRequest(builder, method, callUrl, body, headers)
        client?.setTimeout(7_000, TimeUnit.MILLISECONDS)
        val call = client?.newCall(request)
        var response: tv.melsadex.network.NetworkResponse? = null

        try {
            // Execute sync
            response = call?.execute()
        } catch (e: Exception) {
            // Socket timeouts and refused connections both map to the timeout response. Every
            // other exception maps to 520 with its text.
            return if (e is SocketTimeoutException || e is ConnectException) {
                NetworkResponse.timeout().toString()
            } else {
                NetworkResponse(520, null, e.toString(), null).toString()
            }
        }

        return when (response) {
            // Reached when there is no client, so no call was made.
            null -> NetworkResponse.noResponse().toString()
            else -> convertResponse(response).toString()
        }
    }

    companion object {
        private const val BRIDGE_NAME = "NetworkBridge"
        private const val NETWORK_URL_MODE = "url="
        private const val USER_AGENT = "user-agent"
        private const val NETWORK_GET = "GET"
        private const val NETWORK_HEAD = "HEAD"
        private const val NETWORK_POST = "POST"
    }
}
