/*
 * Handles a disable request: it re-parses the raw message with a typed body and replies 400 if no
 * body results. Otherwise it hands the timeout and body to listener.disable and replies with that
 * result's status and body under the original id and headers.
 */
package cloud.evrerex.sdk.appkit.communication.generated

import cloud.evrerex.sdk.appkit.communication.generated.model.request.DisableRequest
import cloud.evrerex.sdk.appkit.communication.generated.model.request.Request
import cloud.evrerex.sdk.appkit.communication.generated.model.response.Message
import cloud.evrerex.sdk.appkit.communication.generated.model.response.Response
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CommunicationManager.handleDisable(
    request: Request<*>,
    message: String
) {
    // The Keep-Alive header carries the timeout in seconds
    val timeout = (request.header?.get("Keep-Alive") as? Double)?.toLong()?.let { TimeUnit.SECONDS.toMillis(it) }

    val type = TypeToken.getParameterized(Request::class.java, DisableRequest::class.java).type
    var parsedRequest: Request<DisableRequest>? = null

    try {
        @Suppress("UNCHECKED_CAST")
        parsedRequest = gson.fromJson(message, type) as? Request<DisableRequest>
    } catch (exception: Exception) {}

    val data = parsedRequest?.body

    // Reached both when parsing throws, since the exception is swallowed and parsedRequest stays
    // null, and when the JSON has no body.
    if (data == null) {
        withContext(Dispatchers.Main) { respond(Response(request.id, 400, request.header, Message("Could not deserialize the JSON request message"))) }
        return
    }

    val timeoutResponse = listener.disable(
        timeout,
        data
    )

    withContext(Dispatchers.Main) { respond(Response(request.id, timeoutResponse.status, request.header, timeoutResponse.body)) }
}
