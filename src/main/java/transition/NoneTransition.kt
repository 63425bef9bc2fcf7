package transition

import request.ErrorResult
import request.ImageResult
import request.SuccessResult

/**
 * A [Transition] that hands the result's drawable to the target directly, without animation.
 */
class NoneTransition : Transition {

    /**
     * The drawable is handed over at once; no animation runs for either success or error.
     */
    override suspend fun transition(target: TransitionTarget, input: ImageResult) {
        when (input) {
            is SuccessResult -> target.onSuccess(input.drawable)
            is ErrorResult -> target.onError(input.drawable)
        }
    }

    override fun toString(): String {
        return "tv.melsadex.coil.transition.NoneTransition"
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every caller.
         */
        @JvmField val instance = NoneTransition()
    }
}
