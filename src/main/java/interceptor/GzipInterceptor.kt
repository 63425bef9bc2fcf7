/*
 * Requests brotli or gzip encoding when a request sets no Accept-Encoding and decodes the reply
 * body itself, so later code sees plain bytes. intercept adds the header, proceeds and hands the
 * response to decompress, which checks hasBody, picks a decoder by Content-Encoding and rebuilds
 * the response around a DecompressedBody. When the caller set Accept-Encoding, request and
 * response pass through unchanged, leaving decoding to the caller.
 */
package interceptor

import brotli.BrotliInputStream
import http.Interceptor
import http.MediaType
import http.Response
import http.ResponseBody
import io.buffer.BufferedSource
import io.buffer.GzipSource
import io.buffer.buffer
import io.buffer.source
import java.io.IOException

class GzipInterceptor : Interceptor {

    // Informational, 204 and 304 responses only count as having a body when a size or chunked encoding is declared.
    fun hasBody(response: Response): Boolean {
        // HEAD replies never carry a body, whatever their headers say.
        if (response.request().method() == "HEAD") return false
        val code = response.code()
        if (code in 100..199 || code == 204 || code == 304) {
            // Reports a body when a Content-Length is declared or the transfer encoding is chunked.
            return (response.header("Content-Length")?.toLongOrNull() ?: -1L) != -1L ||
                    "chunked".equals(response.header("Transfer-Encoding"), ignoreCase = true)
        }
        return true
    }



    fun createBody(source: BufferedSource, contentType: MediaType?, contentLength: Long): ResponseBody {

        return DecompressedBody(length  = contentLength, mediaType  = contentType, bodySource  = source)

    }



    @Throws(IOException::class)
    fun decompress(response: Response): Response {
        // The response is returned untouched when it has no body, no Content-Encoding header, or
        // an encoding other than gzip or br.
        if (!hasBody(response)) return response
        var result = response
        val body = response.body() ?: return result
        val encoding = response.header("Content-Encoding") ?: return result

        when {
            encoding.equals("gzip", ignoreCase = true) -> {
                val source = GzipSource(body.source()).buffer()
                // Both headers describe the compressed bytes, so they are dropped and the new body
                // reports length -1 because the decoded size is not known.
                result = result.newBuilder().removeHeader("Content-Encoding").removeHeader("Content-Length")
                    .body(createBody(source, body.contentType(), -1)).build()
            }
            encoding.equals("br", ignoreCase = true) -> {
                // The Brotli decoder reads from an InputStream, so the body is bridged to a stream
                // and wrapped back into a buffered source.
                val source = BrotliInputStream(body.source().inputStream()).source().buffer()
                result = result.newBuilder().removeHeader("Content-Encoding").removeHeader("Content-Length")
                    .body(createBody(source, body.contentType(), -1)).build()
            }
        }
        return result
    }



    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (chain.request().header("Accept-Encoding") == null) {
            val request = chain.request().newBuilder().header("Accept-Encoding", "br,gzip").build()
            val response = chain.proceed(request)
            decompress(response)
        } else {
            chain.proceed(chain.request())
        }
    }
}
