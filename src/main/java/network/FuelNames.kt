package network

import android.content.Context
import app.api2.ConfigRepository

/** Display names of fuels by API fuel id. */
object FuelNames {

    /** The name from the loaded app config; empty when the config has no fuel with this id. */
    fun getName(context: Context, fuelId: Int): String = ConfigRepository.getFuelNameById(context, fuelId)
}
