/*
 * Holds per-kWh, per-session and per-minute prices, each read-only and defaulting to zero.
 */
package app.models.station.electric

class PriceDistribution {
    val kwh: Float = 0f
    val session: Float = 0f
    val minute: Float = 0f
}
