/*
 * Request event pairing a request's UUID with its Target.
 */
package request2

import target.Target
import java.util.UUID

class RequestStart(
    val requestId: UUID,
    val target: Target<*>,
) : RequestEvent
