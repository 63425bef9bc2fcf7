// Stand-in for the Melsadex video ad SDK's configuration source (app.config.ConfigSource), which the tree names but holds nowhere.
package app.config

/** The proxy the SDK's requests may be routed through for debugging; none is set on this host. */
object ConfigSource {
    fun proxyUrl(): String? = null
}
