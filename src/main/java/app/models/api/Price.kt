/*
 * Pairs an id with a price; the secondary constructor parses the price from text into a float.
 */
package app.models.api

import app.core2.AppLog

class Price internal constructor(var id: Int, var price: Float) {
    internal constructor(id: Int, price: String) : this(
        id,
        0f
    ) {
        this.price = priceStringToFloat(price)
    }

    /**
     * The placeholder "-.---" and any unparsable text both become 0.0, and unparsable text is also
     * logged; for example, "1.599" gives 1.599f.
     */
    private fun priceStringToFloat(s: String): Float {
        try {
            return if (s == "-.---") 0.0f else s.toFloat()
        } catch (e: NumberFormatException) {
            AppLog.error(TAG, e.message)
        }
        return 0.0f
    }

    companion object {
        private val TAG = Price::class.java.simpleName
    }
}
