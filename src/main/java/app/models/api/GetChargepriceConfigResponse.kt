/*
 * Response holding vehicles, tariffs and a string-to-integer tariff map for the Chargeprice
 * object. The payload cannot be reassigned from outside this class, and each collection is empty
 * by default.
 */
package app.models.api

import app.models.Tariff
import app.models.Vehicle

class GetChargepriceConfigResponse : ApiResponse() {

    internal var payload: Payload? = null
        private set

// ---------------------------------------------------------------------------------------------
//  inner classes
// ---------------------------------------------------------------------------------------------

    inner class Payload {

        internal val vehicles: List<Vehicle> = ArrayList()

        internal val tariffs = ArrayList<Tariff>()

        internal val goingElectricTariffMap = HashMap<String, Int>()
    }
}
