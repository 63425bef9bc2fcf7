/*
 * Price entry for one plug and power level, with read-only properties defaulting to null, empty or
 * zero.
 */
package app.models.station.electric

class ChargePointPrice {
    val priceDistribution: PriceDistribution? = null
    val noPriceReason: String? = null
    val plug: String = ""
    val price: Float? = null
    val power: Float = 0F
    val blockingFeeStart: Int? = null
}
