/*
 * Filled from JSON by Gson, with the key name stored in model. Fields that are absent from the
 * JSON keep their defaults.
 */
package app.models

import com.google.gson.annotations.SerializedName

class Details {
    // main
    @SerializedName("name")
    val model = ""
    val brand = ""

    // capacity
    var usableBatterySize = 0F
        private set
    var acMaxPower = 0F
        private set

    // charging
    val dcChargePorts = ArrayList<String>()
    var dcMaxPower: Float? = null
    private set
}
