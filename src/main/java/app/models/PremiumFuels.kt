/*
 * Caches premium diesel and super fuel id lists, loaded lazily from ConfigRepository.
 */
package app.models

import android.content.Context
import app.api2.ConfigRepository

class PremiumFuels {
    val diesel: MutableList<Int> = ArrayList()
    val `super`: MutableList<Int> = ArrayList()

    /**
     * Id 4000 picks diesel and any other id picks super; an empty list is filled in place when a
     * context is given, and the live mutable list is returned.
     */
    fun getById(id: Int, context: Context? = null): List<Int> {
        val result = if (id == ID_PREMIUM_DIESEL) diesel else `super`
        if (result.isEmpty() && context != null) {
            result.addAll(ConfigRepository.getPremiumFuels(context).getById(id))
        }
        return result
    }

    companion object {
        const val ID_PREMIUM_SUPER = 2000
        const val ID_PREMIUM_DIESEL = 4000
    }
}
