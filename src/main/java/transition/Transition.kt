package transition

import androidx.annotation.MainThread
import request.ImageResult

/**
 * Applies an image result to a [TransitionTarget].
 */
interface Transition {

    /**
     * Must be called on the main thread, since it touches the target directly.
     */
    @MainThread
    suspend fun transition(target: TransitionTarget, input: ImageResult)

    companion object {
        /** Applies the result without animation. */
        @JvmField val DEFAULT: Transition = NoneTransition.instance
    }
}
