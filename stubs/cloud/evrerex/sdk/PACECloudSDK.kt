// Stand-in for the cloud SDK's entry object, which the registry does not serve: the app sets it up
// at start; with no cloud service here it only keeps the configuration it was given.
package cloud.evrerex.sdk

import android.content.Context
import cloud.evrerex.sdk.utils.Configuration

object PACECloudSDK {
    var isLoggingEnabled = false
    var configuration: Configuration? = null
        private set

    fun setup(context: Context, configuration: Configuration) {
        this.configuration = configuration
    }
}
