/*
 * Wraps the config reply, whose payload lands in config, and whose getters hand out config's own
 * lists, so any change made through them edits the payload itself. Callers call addDefaultValues
 * once to put an "all" or "no constraint" entry at the head of the filter lists and to renumber
 * power types and extra filters. The fuels getter reshapes the German fuel list on its first
 * successful read, grouping premium fuels under two synthetic parents, and later reads return the
 * reshaped map. The brands getter fills in each brand's logo resource on every read.
 */
package app.models.api

import android.content.Context
import de.valvirel.mehr_tanken.models.Campaign
import app.models.Fuel
import app.models.IdNamePair
import app.models.PowerType
import app.models.PremiumFuels
import app.models.Service
import app.models.profile.ExtraFilter
import com.google.gson.annotations.SerializedName
import de.ralvatia.R
import enums.CountryCode
import enums.ServiceCategory
import app.fuel.StationLogos
import app.core2.ListUtil

class GetConfigResponse : ApiResponse() {

    @SerializedName("payload")
    var config = Config()

    var configHash = ""
    private var shouldSetupFuels = true

    /**
     * Inserts id 0 entries at index 0 and has no guard, so each call adds another set. Power types
     * are then renumbered by position from index 1, replacing the ids from the server: three
     * received types become ids 1, 2 and 3 behind the new 0 entry. Extra filters get 1-based ids
     * by position, so the first one becomes 1.
     */
    fun addDefaultValues(context: Context) {
        val allString = context.getString(R.string.all)
        services.add(0, getDefaultPayment(allString))
        brands.add(0, IdNamePair(0, allString))
        networks.add(0, IdNamePair(0, allString))
        chargeCards.add(0, IdNamePair(0, allString))
        plugTypes.add(0, IdNamePair(0, allString))
        powerTypes.add(0, PowerType(0, context.getString(R.string.no_constraint)))

        if (ListUtil.isNotEmpty(powerTypes)) {
            val size = powerTypes.size
            for (i in 1 until size) powerTypes[i].id = i
        }
        if (ListUtil.isNotEmpty(extraFilters)) {
            val size = extraFilters.size
            for (i in 0 until size) extraFilters[i].id = i + 1
        }
    }

    val brands: ArrayList<IdNamePair>
        get() {
            val size = config.brands.size
            for (i in 0 until size) {
                config.brands[i].drawableId = StationLogos.logoResId(config.brands[i].id)
            }
            return config.brands
        }

    val campaigns: ArrayList<Campaign>
        get() = config.campaigns

    val chargeCards: ArrayList<IdNamePair>
        get() = config.chargeCards

    val extraFilters: ArrayList<ExtraFilter>
        get() = config.extraFilters

    val fuels: HashMap<CountryCode, MutableList<Fuel>>
        get() {
            // The flag drops only after a full pass, so while German fuels are absent the check
            // repeats on every read.
            setupFuels()
            return config.fuels
        }

    val networks: ArrayList<IdNamePair>
        get() = config.networks

    val plugTypes: ArrayList<IdNamePair>
        get() = config.plugTypes

    val powerTypes: ArrayList<PowerType>
        get() = config.powerTypes

    val premiumFuels: PremiumFuels
        get() = config.premiumFuels

    val services: ArrayList<Service>
        get() = config.services

    private fun getDefaultPayment(name: String) = Service().also {
        it.id = 0
        it.label = name
        it.type = ServiceCategory.Payment
    }

    val settings: ConfigSettings
        get() = config.settings

    /**
     * Appends two synthetic parents with ids 4000 and 2000 to the German list and sorts it. It
     * then copies every fuel whose id is in premiumFuels.diesel or super under the matching
     * parent, sorted by name, and removes those fuels from the top level. A fuel listed in both
     * ends up under both parents.
     */
    private fun setupFuels() {
        if (!shouldSetupFuels) return
        if (!config.fuels.containsKey(CountryCode.DE)) return
        val germanFuels = config.fuels[CountryCode.DE] ?: return

        // add artificial fuel ids
        val premiumDiesel = Fuel(4000, "Premium Diesel")
        val premiumSuper = Fuel(2000, "Premium Super")
        germanFuels.add(premiumDiesel)
        germanFuels.add(premiumSuper)

        if (germanFuels.size > 1) {
            // fuels with ids 4, 2 and 1 first in that order, the rest by name
            germanFuels.sortWith { o1, o2 ->
                val v1 = when (o1.id) {
                    4 -> "0"
                    2 -> "1"
                    1 -> "2"
                    else -> o1.name
                }
                val v2 = when (o2.id) {
                    4 -> "0"
                    2 -> "1"
                    1 -> "2"
                    else -> o2.name
                }
                compareValues(v1, v2)
            }
        }

        val dieselList = ArrayList<Fuel>()
        for (fuel in germanFuels) if (premiumFuels.diesel.contains(fuel.id)) dieselList.add(fuel)
        premiumDiesel.children.addAll(dieselList)

        val superList = ArrayList<Fuel>()
        for (fuel in germanFuels) if (premiumFuels.`super`.contains(fuel.id)) superList.add(fuel)
        premiumSuper.children.addAll(superList)

        if (premiumDiesel.children.size > 1) premiumDiesel.children.sortWith { o1, o2 -> compareValues(o1.name, o2.name) }
        if (premiumSuper.children.size > 1) premiumSuper.children.sortWith { o1, o2 -> compareValues(o1.name, o2.name) }

        // remove the fuels that were moved into the premium groups
        germanFuels.removeIf { premiumFuels.diesel.contains(it.id) || premiumFuels.`super`.contains(it.id) }

        shouldSetupFuels = false
    }

    /**
     * Gson target: keys such as plugtypes, chargecards and powerlist differ from the property
     * names, and keys absent from the reply leave these empty defaults.
     */
    class Config {
        @SerializedName("services")
        var services = ArrayList<Service>()

        @SerializedName("brands")
        var brands = ArrayList<IdNamePair>()

        @SerializedName("fuels")
        var fuels = HashMap<CountryCode, MutableList<Fuel>>()

        @SerializedName("campaigns")
        var campaigns = ArrayList<Campaign>()

        @SerializedName("plugtypes")
        var plugTypes = ArrayList<IdNamePair>()

        @SerializedName("networks")
        var networks = ArrayList<IdNamePair>()

        @SerializedName("chargecards")
        var chargeCards = ArrayList<IdNamePair>()

        @SerializedName("powerlist")
        var powerTypes = ArrayList<PowerType>()

        @SerializedName("extraFilters")
        var extraFilters = ArrayList<ExtraFilter>()

        @SerializedName("settings")
        var settings = ConfigSettings()

        @SerializedName("premiumFuels")
        var premiumFuels = PremiumFuels()
    }
}
