/*
 * Provides the Config, preferring the copy stored in the MelsadexConfigFile shared preferences
 * under the key Config and otherwise loading the bundled default through DefaultConfigLoader and
 * storing it. sync starts an asynchronous download of the remote JSON, and syncJob keeps its
 * Deferred so reads can wait for it. Every write goes through saveConfigJson, which skips empty
 * text and passes it through Config.c, and then saveConfig.
 */
package app.remoteconfig

import android.content.Context
import android.text.TextUtils
import app.util.CoroutineScopes
import app.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import network.ConfigSource
import network.HttpCall
import network.HttpClient
import network.HttpClientFactory
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.model.Config

object ConfigManager {

    private val CONFIG_FILE_NAME = "Config"

    private val SHARED_PREF_FILE_NAME = "MelsadexConfigFile"

    private var syncJob: Deferred<Unit>? = null

    private var call: HttpCall? = null

    private var httpClient: HttpClient? = null

    fun getConfig(context: Context): Config {
        var config = getConfigFromSharePreferences(context)
        // A null result means nothing is stored yet; saving the default means later calls find a
        // stored copy.
        if (config == null) {
            config = DefaultConfigLoader.loadDefaultConfig(context)
            saveConfigJson(context, Config.a(config))
        }
        return config
    }

    private fun saveConfig(context: Context?, config: Config?) {
        if (context == null) {
            return
        }
        val prefsEditer = context.getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
        prefsEditer.putString(CONFIG_FILE_NAME, Config.a(config))
        prefsEditer.apply()
    }

    private fun getConfigFromSharePreferences(context: Context): Config? {

        // Waits for a running sync before the stored config is read
        val sourceValue = ConfigSource.value()

        // When the source is null or blank, the wait is skipped and whatever is stored is read
        // even while a sync runs. Before the first sync, syncJob is null and nothing is awaited.
        if (!sourceValue.isNullOrBlank()) {
            runBlocking {
                syncJob?.await()
            }
        }

        val configStr = context.getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
            .getString(CONFIG_FILE_NAME, null)
        if (configStr != null) {
            return Config.c(configStr)
        }
        return null
    }

    /**
     * Sync with config server
     */
    fun sync(context: Context?) {
        if (context == null) {
            return
        }

        // Each call replaces syncJob and call, so getConfig only waits for the newest job. The job
        // ends without saving if the factory yields no builder or no client.
        syncJob = CoroutineScope(CoroutineScopes.coroutineContext).async {
            val httpClientFactory = HttpClientFactory()
            httpClient = httpClientFactory.create()

            val requestBuilder = httpClientFactory.builder() ?: return@async
            httpClient ?: return@async

            val configUrl = "https://cdn.melsadex.tv/media/sdk/1.0.3/remote_config_v5.json"

            // Build the request
            val request = requestBuilder
                .url(Utils.toProxyUrl(configUrl))
                .build()
            call = httpClient?.newCall(request)

            try {
                val remoteConfigResponse = call?.execute()

                // Only a successful response is saved, and the body is closed in both branches. An
                // empty body is dropped by saveConfigJson.
                if (remoteConfigResponse != null && remoteConfigResponse.isSuccessful()) {
                    val remoteConfig = remoteConfigResponse.body()
                    val configJson = remoteConfig?.string()
                    saveConfigJson(context, configJson)
                    remoteConfig?.close()
                } else {
                    remoteConfigResponse?.body()?.close()
                }
            } catch (e: Exception) {
                MelsadexLog.w(
                    "ConfigManager",
                    "Could not load remote config: $e  at $configUrl"
                )
            }
        }
    }

    private fun saveConfigJson(context: Context, configJson: String?) {
        if (TextUtils.isEmpty(configJson)) {
            return
        }
        // Persists the config in the shared preferences
        val config = Config.c(configJson!!)
        saveConfig(context, config)
    }
}
