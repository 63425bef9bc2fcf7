/*
 * Turns a Refill's numbers into raw edit text, with null for unset values.
 */
package app.models

class RefillViewModel(var refill: Refill) {
    @JvmField
    var carName: String? = null

    /**
     * Each getter returns null for -1 or lower, the unset marker, and otherwise Float.toString,
     * e.g. 12000f gives "12000.0". The previous reading is used as the hint.
     */
    fun kilometrageHint(): String? {
        if (refill.anteKilometrage > -1) {
            return refill.anteKilometrage.toString()
        }
        return null
    }

    fun kilometrageText(): String? {
        if (refill.kilometrage > -1) {
            return refill.kilometrage.toString()
        }
        return null
    }

    fun fuelAmountText(): String? {
        if (refill.fuelAmount > -1) {
            return refill.fuelAmount.toString()
        }
        return null
    }

    fun costsText(): String? {
        if (refill.costs > -1) {
            return refill.costs.toString()
        }
        return null
    }
}
