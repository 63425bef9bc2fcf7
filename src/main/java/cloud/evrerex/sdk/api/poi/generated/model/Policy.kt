/*
 * Policy resource that links a POIType and a country id to a list of PolicyRule entries, along
 * with a user id and a creation date.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import java.util.Date

import m.a.a.Resource
import m.a.a.ResourceType

@ResourceType(type = "policy")
class Policy : Resource() {
    var poiType: POIType? = null
    var countryId: String? = null
    var rules: List<PolicyRule>? = null
    var userId: String? = null
    var createdAt: Date? = null
}
