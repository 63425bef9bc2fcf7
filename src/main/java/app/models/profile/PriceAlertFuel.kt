/*
 * Describes a per-fuel price alert: the fuel id, an optional name, a push flag and a threshold
 * Price. The secondary constructor builds an active alert from a FuelIdToPriceThreshold and leaves
 * name null. Equality and hashing cover all four fields, comparing prices through Price.equals.
 */
package app.models.profile

import com.google.gson.annotations.Expose

class PriceAlertFuel()
{
    @Expose
    var name: String? = null
    @Expose
    var price: Price? = Price()

    @Expose
    var fuelId: Int = 0
    @Expose
    var isPushActive: Boolean = false

    constructor(t: FuelIdToPriceThreshold) : this()
    {
        price = Price()
        fuelId       = t.fuelId
        isPushActive = true
        price!!.set(t.threshold)
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is PriceAlertFuel) return false

        if (fuelId != other.fuelId) return false
        if (isPushActive != other.isPushActive) return false
        if (name != other.name) return false
        return price == other.price
    }

    override fun hashCode(): Int
    {
        var result = fuelId
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (if (isPushActive) 1 else 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        return result
    }
}
