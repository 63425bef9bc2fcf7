/*
 * Sealed base for image request targets; its start, success, error and clear callbacks run on the
 * main thread and do nothing by default, so subclasses override only what they need, and
 * placeholder is null unless overridden.
 */
package request

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.MainThread
import request2.ErrorResult
import request2.SuccessResult
import target.Placeholder

internal sealed class ImageTarget {

    @MainThread
    open fun clear() {}

    @MainThread
    open suspend fun onError(result: ErrorResult) {}

    open val placeholder: Placeholder?
        get() = null

    @MainThread
    open fun onStart(drawable: Drawable?, bitmap: Bitmap?) {}

    @MainThread
    open suspend fun onSuccess(result: SuccessResult) {}
}
