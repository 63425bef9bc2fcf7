// Stand-in for the video ad SDK's network client wrapper (package network; neither in the tree nor served): a call, run by OkHttp.
package network

class HttpCall(private val call: okhttp3.Call) {
    fun cancel() = call.cancel()
}
