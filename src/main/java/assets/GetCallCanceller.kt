package assets

import network.HttpCall

/**
 * GetCallCanceller
 *
 * A clean way to cancel a HttpCall in a way fitting the [CancellableContinuation.invokeOnCancellation]
 */
class GetCallCanceller(
    val call: HttpCall,
) : (Throwable?) -> Unit {
    /**
     * Cancels the call whatever the cause, including null, so the download stops with the
     * coroutine.
     */
    override operator fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
