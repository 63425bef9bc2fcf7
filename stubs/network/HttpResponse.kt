// Stand-in for the video ad SDK's network client wrapper (package network; neither in the tree nor served): OkHttp's response.
package network

class HttpResponse(private val response: okhttp3.Response)
