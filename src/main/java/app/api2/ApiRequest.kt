package app.api2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.models.api.ApiResponse
import http.HttpMethod
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import tracking.AnalyticsTracker
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * One call to the backend: sends the body as JSON off the main thread, reads the answer's envelope
 * `{header, payload}` into [cls] and reports to the callback on the main thread. A failed call, an
 * HTTP error status or an error header goes to onFailed with the status or header code.
 */
class ApiRequest<T : ApiResponse>(
  private val context: Context,
  private val callback: DownloadCallback<T>?,
  private val method: HttpMethod,
  private val url: String,
  private val cls: Class<*>,
  private val body: Any?
) {

  fun execute() {
    // A null body is not serialized at all; only a non-null body becomes JSON.
    val json = if (body != null) serializer.serialize(body) else null
    val requestBody = json?.let { RequestBody.create(JSON, it) }
    // OkHttp rejects a null body for POST, PUT and PATCH, so those methods get an empty JSON body
    // when there is none, while GET and DELETE go without a body.
    val request = Request.Builder()
      .url(target(url))
      .header("Accept", "application/json")
      .method(method.name, requestBody ?: if (method == HttpMethod.GET || method == HttpMethod.DELETE) null else RequestBody.create(JSON, ""))
      .build()

    client.newCall(request).enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        // Code 0 marks a call that never got an HTTP answer, such as a network error or timeout.
        fail(e, 0)
      }

      override fun onResponse(call: Call, response: Response) {
        // use closes the response on every return path, including the early failures.
        response.use {
          // A missing body counts as empty text and is read before the status check.
          val text = it.body()?.string() ?: ""
          if (!it.isSuccessful) {
            fail(IOException("HTTP ${it.code()} for ${method.name} $url"), it.code())
            return
          }
          val result = try {
            @Suppress("UNCHECKED_CAST")
            serializer.fromJson(text, cls) as T?
          } catch (e: Exception) {
            fail(e, it.code())
            return
          }
          val header = result?.header
          when {
            // A parse that yields null is reported as a failure and never reaches onDownloaded.
            result == null -> fail(IOException("Empty answer for ${method.name} $url"), it.code())
            // An envelope whose header is not ok fails with the header's code, although the HTTP
            // status was a success.
            header != null && !header.getOk() -> fail(IOException(header.message), header.code)
            else -> mainHandler.post { callback?.onDownloaded(result) }
          }
        }
      }
    })
  }

  /**
   * The setting `backend.url` (a system property; unset on a device) sends every call, the API's
   * and the absolute ones, to that server instead, keeping each URL's path and query.
   */
  private fun target(url: String): String {
    val backend = System.getProperty(BACKEND_URL_SETTING) ?: return url
    return backend.trimEnd('/') + "/" + url.substringAfter("://").substringAfter('/', "")
  }

  private fun fail(e: Exception, code: Int) {
    Log.w(TAG, "${method.name} $url failed ($code): $e")
    // Logged on the worker thread but reported on the main thread, like a success.
    mainHandler.post { callback?.onFailed(e, code) }
  }

  companion object {
    const val BACKEND_URL_SETTING = "backend.url"
    private val TAG = ApiRequest::class.java.simpleName
    private val JSON = MediaType.parse("application/json; charset=utf-8")
    private val serializer = AnalyticsTracker()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared client for every request: 15 s to connect, 30 s per read.
     */
    private val client = OkHttpClient.Builder()
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .build()
  }
}
