package app.remoteconfig

import android.content.Context
import tv.melsadex.sdk.utils.remoteConfig.model.Config

/**
 * Class to load the default configuration from the json file.
 */
object DefaultConfigLoader {

    /**
     * Loads the default configuration from the json file.
     */
    @JvmStatic
    fun loadDefaultConfig(context: Context): Config {
        val config = readConfigurationFileToString(context, "melsadex_default_config.json")
        // The non-null assertion throws if parsing yields null, so a missing or unusable bundled
        // file fails here.
        return Config.c(config)!!
    }

    /**
     * Reads the content of the configuration file to a String.
     */
    private fun readConfigurationFileToString(context: Context, configurationFile: String): String {
        val bufferReader = context.assets.open(configurationFile).bufferedReader()
        // `use` closes the reader even when reading throws.
        return bufferReader.use { it.readText() }
    }
}
