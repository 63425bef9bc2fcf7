/*
 * Downloads the app config through ApiClient, caches it and reports the outcome, using one shared
 * instance that also receives the download result as DownloadCallback. On success, onDownloaded
 * fills ConfigRepository and stores the response JSON and its hash in AppPreferences, then
 * notifies the registered ConfigUpdateListener; on failure, onFailed records the error code and
 * reports false. The loading flag blocks a second request until one of those callbacks clears it.
 * The check methods read the context field, so fetchConfig or isConfigLoaded must run first, or
 * the lateinit access throws.
 */
package app.api2

import android.content.Context
import app.models.api.GetConfigResponse
import tracking.AnalyticsTracker
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.core2.ListUtil

class ConfigManager private constructor() : DownloadCallback<GetConfigResponse>
{
	companion object
	{
		private val logTag = ConfigManager::class.java.simpleName

		// The data is stored in the config repository (see ConfigRepository class)

		private var instance: ConfigManager? = null
		// Last code passed to onFailed; it lives in the companion, so it is shared and a later
		// success does not reset it.
		private var errorCode = 0

		fun getErrorCode(): Int
		{
			return errorCode
		}

		// Creates the instance lazily on the first call and returns that same instance afterwards.
		fun getInstance(): ConfigManager?
		{
			if (instance == null)
			{
				instance = ConfigManager()
			}
			return instance
		}
	}

	private lateinit var context: Context
	private var listener: ConfigUpdateListener? = null
	private var loading = false
	/**
	 * Label that the brand, charge card, network, plug type and service checks compare against;
	 * isConfigLoaded sets it to "Alle".
	 */
	var selectedLabel = ""

	fun isBrandSelected(): Boolean
	{
		val brands = ConfigRepository.getBrands(context)
		// Returns false on an empty brand list.
		return brands.any { selectedLabel == it.uiName }
	}

	fun isChargeCardSelected(): Boolean
	{
		val chargeCards = ConfigRepository.getChargeCards(context)
		return chargeCards.any { selectedLabel == it.uiName }
	}

	/**
	 * Does not use selectedLabel: it is true only if some extra filter has the internal name
	 * "freeOfCharge".
	 */
	fun isExtraFilterSelected(): Boolean
	{
		val filters = ConfigRepository.getExtraFilters(context)
		return filters.any { it.internalName == "freeOfCharge"}
	}

	fun hasFuels(): Boolean
	{
		return ListUtil.hasItems(ConfigRepository.getFuels(context))
	}

	fun isNetworkSelected(): Boolean
	{
		val networks = ConfigRepository.getNetworks(context)
		return networks.any { selectedLabel == it.uiName }
	}

	fun isPlugTypeSelected(): Boolean
	{
		val plugTypes = ConfigRepository.getPlugTypes(context)
		return plugTypes.any { selectedLabel == it.uiName }
	}

	fun isPowerTypeSelected(): Boolean
	{
		val powerTypes = ConfigRepository.getPowerTypes(context)
		// Also ignores selectedLabel and looks for a power type with this fixed label.
		return powerTypes.any { it.label == "Keine Einschr\u00e4nkung"}
	}

	fun hasPremiumFuels(): Boolean
	{
		val premiumFuels = ConfigRepository.getPremiumFuels(context)
		val hasSuper = ListUtil.hasItems(ConfigRepository.getPremiumFuels(context).`super`)
		// Both the super and the diesel lists must have items.
		return hasSuper && ListUtil.hasItems(ConfigRepository.getPremiumFuels(context).diesel)
	}

	fun isServiceSelected(): Boolean
	{
		val services = ConfigRepository.getServices(context)
		return services.any { selectedLabel == it.label }
	}

	fun hasStroerTarget(): Boolean
	{
		// A count of zero or less fails the check.
		return ConfigRepository.getSettings(context).stroerTargetCount > 0
	}

	fun fetchConfig(context: Context)
	{
		// A call made while loading is ignored entirely, so its context is not stored either.
		if (!loading)
		{
			val config = ApiClient(this, context)
			config.getConfig()
			this.context = context
			loading = true
		}
	}

	fun isConfigLoaded(context: Context): Boolean
	{
		var loaded = false
		try
		{
			this.context = context
			selectedLabel = "Alle"
			// && short-circuits, so the first failing check stops the rest; with nothing stored
			// under CONFIG no repository lookup runs, and with a stored config but no fuels for
			// the current country the result is false.
			loaded =
				AppPreferences.contains(context, PreferenceKey.CONFIG) &&
						hasFuels() &&
						isBrandSelected() &&
						isServiceSelected() &&
						isNetworkSelected() &&
						isPlugTypeSelected() &&
						isPowerTypeSelected() &&
						isChargeCardSelected() &&
						isExtraFilterSelected() &&
						hasStroerTarget() &&
						hasPremiumFuels()
			AppLog.debug(logTag, "isConfigLoaded: $loaded")
		}
		catch (ex: Exception)
		{
			// Any exception leaves loaded false.
			AppLog.error(logTag, ex.message)
		}
		return loaded
	}

	override fun onFailed(e: Exception, code: Int)
	{
		errorCode = code
		AppLog.warn(logTag, e.message)
		// The listener runs before loading is cleared, so a fetchConfig call from inside onResult
		// is ignored.
		listener?.onResult(false)
		loading = false
	}

	override fun onDownloaded(result: GetConfigResponse)
	{
		if (result.ok)
		{
			// Defaults are added before caching and persisting, so the in-memory copy and the
			// stored copy both contain them.
			result.addDefaultValues(context)

			ConfigRepository.setConfig(result)

			// persist config
			val tracker = AnalyticsTracker()
			// ConfigRepository.loadConfig later parses this JSON.
			AppPreferences.putString(context, PreferenceKey.CONFIG, tracker.toJson(result))

			// The hash is saved last; refreshIfHashChanged compares against it.
			saveConfigHash(context, result.configHash)
		}
		listener?.onResult(result.ok)
		loading = false
	}

	private fun saveConfigHash(context: Context, configHash: String)
	{
		AppPreferences.putString(context, PreferenceKey.CONFIG_HASH, configHash)
	}

	fun requestConfigUpdate(listener: ConfigUpdateListener?, context: Context)
	{
		// Replaces any earlier listener, and null clears it; if a fetch is already running, the
		// new listener gets that fetch's result.
		this.listener = listener
		AppLog.debug(logTag, "Config update pending. Getting new config.")
		fetchConfig(context)
	}

	fun refreshIfHashChanged(context: Context, newHash: String?)
	{
		val currHash = AppPreferences.getString(context, PreferenceKey.CONFIG_HASH)
		// A stored hash "a" and a new hash "b" trigger a fetch; equal values, including both null,
		// do nothing.
		if (currHash != newHash)
		{
			fetchConfig(context)
		}
	}
}
