/*
 * Source resource with a name, a FieldName schema, a POIType, a country list, and created, updated
 * and last-data dates.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import java.util.Date

import m.a.a.Resource
import m.a.a.ResourceType

@ResourceType(type = "source")
class Source : Resource() {
    var name: String? = null
    var schema: List<FieldName>? = null
    var poiType: POIType? = null
    var countries: List<String>? = null
    var updatedAt: Date? = null
    var createdAt: Date? = null
    var lastDataAt: Date? = null
}
