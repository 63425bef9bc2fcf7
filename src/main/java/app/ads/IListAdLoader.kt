/*
 * Contract for an ad placed in a list, exposing its holder, config and visibility.
 */
package app.ads

import android.view.View
import android.view.ViewGroup

interface IListAdLoader {
    fun config(): AdConfig
    fun pause()
    fun refreshAd()
    fun resume()
    fun root(): ViewGroup?
    fun setVisibility(visibility: Int)
    fun tryGetAdView(): View?
}
