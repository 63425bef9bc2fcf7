/*
 * Resource tagged moveRequest that carries an optional Float latitude and longitude.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import m.a.a.Resource
import m.a.a.ResourceType

@ResourceType(type = "moveRequest")
class MoveRequest : Resource() {
    var latitude: Float? = null
    var longitude: Float? = null
}
