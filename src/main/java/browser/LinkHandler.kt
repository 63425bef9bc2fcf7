/*
 * Two-method callback that BrowserUtils.routeUrl calls once per routed URL.
 */
package browser

interface LinkHandler {
    fun onWebUrl(url: String)
    fun onOtherUrl(url: String)
}
