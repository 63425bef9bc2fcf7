/*
 * Price history resource with a currency and product name over a from-to window, holding
 * timestamped fuel price points.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import java.util.Date

import m.a.a.Resource
import m.a.a.ResourceType

@ResourceType(type = "priceHistory")
class PriceHistory : Resource() {
    var currency: String? = null
    var fuelPrices: List<FuelPrices>? = null
    var from: Date? = null
    var productName: String? = null
    var to: Date? = null

    /**
     * One price sample and the time it applies to.
     */
    class FuelPrices {
        var price: Double? = null
        var at: Date? = null
    }
}
