// Stand-in for the cloud SDK's environments (not served).
package cloud.evrerex.sdk.utils

enum class Environment { SANDBOX, PRODUCTION }
