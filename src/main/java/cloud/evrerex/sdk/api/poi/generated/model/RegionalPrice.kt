/*
 * Regional price resource giving an average, an upper and a lower value in one currency, all as
 * nullable Doubles.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import m.a.a.Resource
import m.a.a.ResourceType

@ResourceType(type = "regionalPrice")
class RegionalPrice : Resource() {
    var currency: String? = null
    var average: Double? = null
    var upper: Double? = null
    var lower: Double? = null
}
