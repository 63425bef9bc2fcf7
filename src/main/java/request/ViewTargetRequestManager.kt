package request

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.collection.SimpleArrayMap
import kotlinx.coroutines.Job
import request2.ImageResult
import java.util.UUID
import tv.melsadex.coil.memory.ViewTargetRequestDelegate
import util.isMainThread

internal class ViewTargetRequestManager() : View.OnAttachStateChangeListener {

    @Volatile
    private var attachJob : Job? = null

    @Volatile
    internal var requestId : UUID? = null

    @Volatile
    internal var requestJob : Job? = null

    private var ignoreFirstAttach = true

    internal var restarted = false

    internal var delegate : ViewTargetRequestDelegate? = null

    @Volatile
    internal var result : ImageResult.Metadata? = null

    internal val bitmapTags = SimpleArrayMap<Any, Bitmap>()

    @AnyThread
    fun getRequestId(): UUID {
        val existing = requestId
        // An existing id is reused only for a restart on the main thread. Every other call gets a
        // fresh random id.
        return if (existing != null && restarted && isMainThread()) {
            existing
        } else {
            UUID.randomUUID()
        }
    }

    @MainThread
    fun putBitmapTag(tag: Any, bitmap: Bitmap?): Bitmap? {
        return when (bitmap) {
            // A null bitmap removes the tag. Both branches return the bitmap previously stored
            // under it, or null.
            null -> bitmapTags.remove(tag)
            else -> bitmapTags.put(tag, bitmap)
        }
    }

    @MainThread
    fun setDelegate(newDelegate: ViewTargetRequestDelegate?) {
        // A restarted request keeps its attach job; otherwise the pending attach job is cancelled.
        if (!restarted) {
            attachJob?.cancel()
            attachJob = null
        } else {
            restarted = false
        }

        val oldDelegate = delegate
        oldDelegate?.dispose()
        delegate = newDelegate

        // Ignore the next attach event for the new delegate.
        ignoreFirstAttach = true
    }

    /**
     * Registers [job] as the current request and returns its id.
     */
    @AnyThread
    fun startRequest(job: Job): UUID {
        val requestId = getRequestId()
        this.requestId = requestId
        this.requestJob = job
        return requestId
    }

    /**
     * Update the [result].
     */
    fun setResult(result: ImageResult.Metadata?) {
        this.result = result
    }

    /**
     * Restart the current request when the view is attached again.
     */
    @MainThread
    override fun onViewAttachedToWindow(v: View) {
        // The first attach after setDelegate is skipped rather than restarting the new delegate.
        if (ignoreFirstAttach) {
            ignoreFirstAttach = false
            return
        }

        val delegate = delegate
        if (delegate != null) {
            // Set before restart() so the restarted request reuses requestId and the next
            // setDelegate keeps the attach job instead of cancelling it.
            restarted = true
            delegate.restart()
        }
    }

    /** Clear the current request when the view is detached from a window. */
    @MainThread
    override fun onViewDetachedFromWindow(v: View) {
        // After a detach, the next attach restarts the delegate instead of being skipped.
        ignoreFirstAttach = false
        delegate?.dispose()
    }
}
