/*
 * Image result holding a drawable, its ImageRequest and Metadata.
 */
package request2

import android.graphics.drawable.Drawable

data class SuccessResult(
    override val drawable: Drawable,
    override val request: ImageRequest,
    val metadata: Metadata,
) : ImageResult()
