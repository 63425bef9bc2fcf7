/*
 * Handles a get-secure-data request the same way as the disable handler: a typed re-parse, a 400
 * reply when the body is missing, and otherwise a call to listener.getSecureData with the
 * Keep-Alive timeout, whose status and body are sent back.
 */
package cloud.evrerex.sdk.appkit.communication.generated

import cloud.evrerex.sdk.appkit.communication.generated.model.request.GetSecureDataRequest
import cloud.evrerex.sdk.appkit.communication.generated.model.request.Request
import cloud.evrerex.sdk.appkit.communication.generated.model.response.Message
import cloud.evrerex.sdk.appkit.communication.generated.model.response.Response
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CommunicationManager.handleGetSecureData(
    request: Request<*>,
    message: String
) {
    // The Keep-Alive header carries the timeout in seconds
    val timeout = (request.header?.get("Keep-Alive") as? Double)?.toLong()?.let { TimeUnit.SECONDS.toMillis(it) }

    // Builds Request<GetSecureDataRequest> at runtime because the generic argument is erased, so
    // Gson deserializes body as GetSecureDataRequest.
    val type = TypeToken.getParameterized(Request::class.java, GetSecureDataRequest::class.java).type
    var parsedRequest: Request<GetSecureDataRequest>? = null

    try {
        @Suppress("UNCHECKED_CAST")
        parsedRequest = gson.fromJson(message, type) as? Request<GetSecureDataRequest>
    } catch (exception: Exception) {}

    val data = parsedRequest?.body

    if (data == null) {
        withContext(Dispatchers.Main) { respond(Response(request.id, 400, request.header, Message("Could not deserialize the JSON request message"))) }
        return
    }

    val timeoutResponse = listener.getSecureData(
        timeout,
        data
    )

    // The reply keeps request.id and the incoming headers, while status and body come entirely
    // from the listener's result, and respond runs on Dispatchers.Main.
    withContext(Dispatchers.Main) { respond(Response(request.id, timeoutResponse.status, request.header, timeoutResponse.body)) }
}
