/*
 * Reports a chosen vehicle, or a tariff together with a boolean state; both may be null.
 */
package app.search2

import app.models.Tariff
import app.models.Vehicle

interface VehicleListener {
    fun onVehicleSelected(vehicle: Vehicle?)
    fun onTariffSelected(tariff: Tariff?, state: Boolean)
}
