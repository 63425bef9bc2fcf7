package assets

import network.HttpCall

/**
 * HeadCallCanceller
 *
 * A clean way to cancel a HttpCall in a way fitting the [CancellableContinuation.invokeOnCancellation]
 */
class HeadCallCanceller(
    val call: HttpCall,
) : (Throwable?) -> Unit {
    /**
     * Cancels the call whatever the cause, including null, so the in-flight HEAD request stops
     * with the coroutine.
     */
    override operator fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
