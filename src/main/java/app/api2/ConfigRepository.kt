/*
 * Keeps the last config response in memory and serves each category with an empty fallback. Most
 * getters reload the whole response from the JSON stored under PreferenceKey.CONFIG when their
 * list is empty; settings are reloaded when null, and premium fuels when either list is empty.
 * ConfigManager pushes fresh responses through setConfig. Because loadConfig replaces the whole
 * object, a reload triggered for one category refreshes every category at once. The object starts
 * with a default GetConfigResponse, so until a response is set or loaded, the getters see its
 * defaults.
 */
package app.api2

import android.content.Context
import de.valvirel.mehr_tanken.models.Campaign
import app.models.Fuel
import app.models.GlobalSettings
import app.models.IdNamePair
import app.models.PowerType
import app.models.PremiumFuels
import app.models.Service
import app.models.api.ConfigSettings
import app.models.api.GetConfigResponse
import app.models.profile.ExtraFilter
import tracking.AnalyticsTracker
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import enums.ServiceCategory

object ConfigRepository
{
	// If this is null, every isEmpty check yields false, so the getters skip the reload and return
	// their empty fallbacks.
	private var config: GetConfigResponse? = GetConfigResponse()

	// Reused by getFuelNamesByIds, which clears it on each call, so a list returned earlier
	// changes on the next call.
	private val fuelNames: MutableList<String> = ArrayList()
	private val stringCache: MutableList<String> = ArrayList()

	fun getBrandNameById(context: Context, id: Int): String
	{
		val name = getBrands(context)
				.filter { it.id == id }
				.map { it.uiName }
				.firstOrNull()
		// Returns an empty string when no brand has the id.
		return name ?: ""
	}

	fun getBrands(context: Context): List<IdNamePair>
	{
		// The test is true only for a non-null empty list; a null list is not reloaded.
		if (config?.brands?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.brands ?: ArrayList()
	}

	fun getCampaigns(context: Context): List<Campaign>
	{
		if (config?.campaigns?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.campaigns ?: ArrayList()
	}

	fun getCampaignsByIds(context: Context, ids: List<Int>): List<Campaign>
	{
		// Results follow the order of ids, and an id with no match is skipped; for ids [3, 1] the
		// result is campaign 3, then campaign 1. The break keeps only the first campaign for each
		// id, but a repeated id adds it again.
		val result = ArrayList<Campaign>()
		val allCampaigns = getCampaigns(context)
		for (id in ids)
		{
			for (campaign in allCampaigns)
			{
				if (id == campaign.id)
				{
					result.add(campaign)
					break
				}
			}
		}
		return result
	}

	fun getChargeCards(context: Context): List<IdNamePair>
	{
		if (config?.chargeCards?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.chargeCards ?: ArrayList()
	}

	fun getExtraFilters(context: Context): List<ExtraFilter>
	{
		if (config?.extraFilters?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.extraFilters ?: ArrayList()
	}

	fun getFuelById(context: Context, id: Int): Fuel?
	{
		val fuel = getFuels(context)
				.firstOrNull { it.id == id }
		return fuel
	}

	fun getFuelNameById(context: Context, id: Int): String
	{
		val name = getFuels(context)
				.filter { it.id == id }
				.map { it.uiName }
				.firstOrNull()
		return name ?: ""
	}

	fun getFuelNamesByIds(context: Context, ids: List<Int>): List<String>
	{
		fuelNames.clear()
		val allFuels = getFuels(context)
		for (id in ids)
		{
			// Unlike getCampaignsByIds there is no break, so every fuel with a matching id is
			// added.
			allFuels.forEach { fuel ->
				if (fuel.id == id)
				{
					fuelNames.add(fuel.uiName)
				}
			}
		}
		return fuelNames
	}

	fun getFuels(context: Context): List<Fuel>
	{
		// Reloads only when the whole country map is empty.
		if (config?.fuels?.isEmpty() == true)
		{
			loadConfig(context)
		}
		val country = GlobalSettings.get(context).fuelCountry
		// A fuel country missing from the map gives an empty list.
		if (config?.fuels?.containsKey(country) == true)
		{
			return config!!.fuels[country]!!
		}
		return ArrayList()
	}

	// The lock is on the ConfigRepository object; getServicesByType, when called directly, does
	// not take it.
	@Synchronized
	fun getPaymentServices(context: Context): List<Service>
	{
		return getServicesByType(context, ServiceCategory.Payment)
	}

	fun getNetworks(context: Context): List<IdNamePair>
	{
		if (config?.networks?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.networks ?: ArrayList()
	}

	fun getPlugTypes(context: Context): List<IdNamePair>
	{
		if (config?.plugTypes?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.plugTypes ?: ArrayList()
	}

	fun getPowerTypes(context: Context): List<PowerType>
	{
		if (config?.powerTypes?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.powerTypes ?: ArrayList()
	}

	fun getPremiumFuels(context: Context): PremiumFuels
	{
		// Reloads when either list is empty.
		if (config?.premiumFuels?.diesel?.isEmpty() == true
			|| config?.premiumFuels?.`super`?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.premiumFuels ?: PremiumFuels()
	}

	/**
	 * Returns the plug types except the one with id 0
	 */
	fun getNonZeroPlugTypes(context: Context): List<IdNamePair>
	{
		if (config?.plugTypes?.isEmpty() == true)
		{
			loadConfig(context)
		}
		// Builds a new list without entries whose id is 0; a null plugTypes gives an empty list.
		val result = config?.plugTypes
				?.filter { it.id != 0 }
		return result ?: ArrayList()
	}

	fun getServices(context: Context): List<Service>
	{
		if (config?.services?.isEmpty() == true)
		{
			loadConfig(context)
		}
		return config?.services ?: ArrayList()
	}

	fun getServicesByType(context: Context, serviceType: ServiceCategory): List<Service>
	{
		return getServices(context)
				.filter { it.type == serviceType }
	}

	fun getSettings(context: Context): ConfigSettings
	{
		// Settings reload only on null, not on empty values.
		if (config?.settings == null)
		{
			loadConfig(context)
		}
		return config?.settings ?: ConfigSettings()
	}

	// Reads the stored config JSON from the preferences
	fun loadConfig(context: Context)
	{
		val configStr = AppPreferences.getString(context, PreferenceKey.CONFIG)
		val tracker = AnalyticsTracker()
		// Replaces the whole cached response with what fromJson returns.
		config = tracker.fromJson(configStr, GetConfigResponse::class.java)
	}

	fun setConfig(response: GetConfigResponse)
	{
		// Only updates memory; ConfigManager persists the JSON itself.
		config = response
	}
}
