/*
 * Holds the filter settings of an electric charging search, with Gson names for the ranges,
 * duration and id lists, and default ranges 0 to 300 for power and 20 to 80 for charge. equals and
 * hashCode look only at powerRange and the network, charge card, plug type and extra filter lists.
 * Two params that differ only in vehicle, consumption, charge range, duration or tariffs therefore
 * count as equal.
 */
package app.models.profile

import android.content.Context
import app.core2.ListUtil
import com.google.gson.annotations.SerializedName
import de.ralvatia.R

class ElectricSearchParams
{
    var selectedVehicle: String? = null
    var averageConsumption = 0.0
    @SerializedName("powerRange")
    var powerRange: List<Float>    = arrayListOf(0f, 300f)
    @SerializedName("chargeRange")
    var chargeRange: List<Float>   = arrayListOf(20f, 80f)
    @SerializedName("duration")
    var chargeDuration: Float       = 30f

    @SerializedName("networks")
    var networks: List<Int>         = arrayListOf()

    @SerializedName("chargecards")
    var chargecards: MutableList<Int> = arrayListOf()
    @SerializedName("plugtypes")
    var plugtypes : List<Int>       = listOf(12).toMutableList()

    var selectedTariffIds: MutableList<String> = arrayListOf()

    @SerializedName("extraFilters")
    var extraFilters: MutableList<ExtraFilter> = arrayListOf()

    fun getExtraFilterNames(): List<String>
    {
        val names = arrayListOf<String>()
        for (filter in extraFilters)
        {
            names.add(filter.internalName)
        }
        return names
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is ElectricSearchParams) return false

        if (other.powerRange != powerRange) return false
        if (!ListUtil.listsEqual(networks, other.networks)) return false
        if (!ListUtil.listsEqual(chargecards, other.chargecards)) return false
        if (!ListUtil.listsEqual(plugtypes, other.plugtypes)) return false
        return ListUtil.listsEqual(extraFilters, other.extraFilters)
    }

    override fun hashCode(): Int
    {
        // Only the first power-range bound enters the hash, and a bound of 0 adds 0, so the
        // default range 0 to 300 starts the hash at 0.
        var result = if(powerRange[0] != 0f) powerRange[0].toBits() else 0
        result = 31 * result + networks.hashCode()
        result = 31 * result + chargecards.hashCode()
        result = 31 * result + plugtypes.hashCode()
        result = 31 * result + extraFilters.hashCode()
        return result
    }

    fun plugtypesText(context: Context): String
    {
        // An empty list reads as all plug types; otherwise the text carries the count, e.g. the
        // default one-item list gives the n_plugtypes text with 1.
        return if(plugtypes.isEmpty()) context.getString(R.string.all_plugtypes)
        else context.getString(R.string.n_plugtypes, plugtypes.size)
    }

    fun<T> MutableList<T>.toggle(t: T)
    {
        // Removes t if present and adds it otherwise; as a member extension it can be called only
        // where an ElectricSearchParams receiver is in scope.
        if(contains(t)) remove(t) else add(t)
    }
}
