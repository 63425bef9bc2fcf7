/*
 * Extends SearchProfile with the fields a backup carries: favorite station ids, per-fuel price
 * thresholds and a push flag read from the regionPush key. DataBackupModel.store turns these into
 * favorites and price-alert limits.
 */
package app.models.backup

import androidx.compose.runtime.internal.StabilityInferred
import app.models.profile.SearchProfile
import com.google.gson.annotations.SerializedName
import enums.PowerSource

@StabilityInferred(parameters = 0)
class BackupSearchProfile : SearchProfile() {

    var stations: MutableList<String>? =
        ArrayList()
    var fuelIdsToPriceThreshold: MutableList<FuelIdToPriceThreshold>? =
        ArrayList()

    @SerializedName("regionPush")
    var isProfilePushActive = false

    @StabilityInferred(parameters = 0)
    class FuelIdToPriceThreshold {
        var fuelId = 0
        var threshold = 0f
    }

    var source: PowerSource? = PowerSource.fuel

    /**
     * Sets both its own source and the inherited powerSource to fuel, whatever default the parent
     * gives.
     */
    init {
        source = PowerSource.fuel
        val pl: PowerSource = PowerSource.fuel
        powerSource = pl
    }

    companion object {
        const val PROFILE_TYPE_FAVORITES = "Favorites"
    }
}
