// Stand-in for the cloud SDK's configuration (not served): what the app hands to PACECloudSDK.setup.
package cloud.evrerex.sdk.utils

import cloud.evrerex.sdk.idkit.model.OIDConfiguration

class Configuration(
    val clientAppName: String,
    val clientAppVersion: String,
    val clientAppBuild: String,
    val apiKey: String,
    val oidConfiguration: OIDConfiguration
) {
    var domainACL: List<String> = emptyList()
    var geoAppsScope: String = ""
    var environment: Environment = Environment.PRODUCTION
}
