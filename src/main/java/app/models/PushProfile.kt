/*
 * Holds a push profile's name, id, station ids and fuel ids, plus price thresholds keyed by fuel
 * id that setPriceThresholds fills.
 */
package app.models

import app.models.profile.PriceAlertFuel

class PushProfile {
    var appProfileName: String? = null
    var appProfileId: Int = 0
    var stationIds: MutableList<String> = ArrayList()
    var fuelIds: MutableList<Int> = ArrayList()
    private val fuelIdToPriceThreshold: MutableMap<String, PriceLimit> = HashMap<String, PriceLimit>()

    /**
     * Stores only fuels with push active, each price as a PriceLimit keyed by the fuel id as text,
     * e.g. id 3 gives key "3". Null input does nothing, old entries stay, and a repeated id keeps
     * the last price. An active fuel with a null price throws at the !! call.
     */
    fun setPriceThresholds(fuels: List<PriceAlertFuel>?) {
        if (fuels != null) {
            val activeFuels: MutableList<PriceAlertFuel> = ArrayList<PriceAlertFuel>()
            for (fuel: PriceAlertFuel in fuels) {
                if (fuel.isPushActive) {
                    activeFuels.add(fuel)
                }
            }

            for (fuel: PriceAlertFuel in activeFuels) {
                val limit: PriceLimit = PriceLimit(fuel.price!!.toFloat())
                fuelIdToPriceThreshold[fuel.fuelId.toString()] = limit
            }
        }
    }

    inner class PriceLimit(price_limit: Float) {
        private val price_limit: Float

        init {
            this.price_limit = price_limit
        }
    }
}
