// Stand-in for the video ad SDK's network client wrapper (package network; neither in the tree nor served): the answer to a call.
package network

interface HttpCallback {
    fun onFailure(networkCall: HttpCall?, e: Exception)

    fun onResponse(networkCall: HttpCall, networkResponse: HttpResponse)
}
