/*
 * Wraps an already decoded source as a ResponseBody, reporting exactly the content type and length
 * it was constructed with.
 */
package interceptor

import http.MediaType
import http.ResponseBody
import io.buffer.BufferedSource

internal class DecompressedBody(
    private val length: Long,
    private val mediaType: MediaType?,
    private val bodySource: BufferedSource
) : ResponseBody() {

    override fun contentType(): MediaType? {
        return mediaType
    }

    override fun contentLength(): Long {
        return length
    }

    override fun source(): BufferedSource {
        return bodySource
    }
}
