/*
 * ConfigManager calls this with whether a config fetch succeeded.
 */
package app.api2

interface ConfigUpdateListener {
    fun onResult(ok: Boolean)
}
