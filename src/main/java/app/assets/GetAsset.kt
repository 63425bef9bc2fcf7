/*
 * Runs each asset lookup on the IO dispatcher so callers suspend instead of blocking their own
 * thread. Every function hands the actual lookup to AssetLoader.
 */
package app.assets

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GetAsset {

    /**
     * withVersion defaults to false and is passed unchanged to AssetLoader.
     */
    suspend fun getAdLoaderWithVersion(
        context: Context,
        withVersion: Boolean = false
    ): AdLoader = withContext(Dispatchers.IO) {
        AssetLoader.getAdLoader(context, withVersion)
    }

    suspend fun getHTMLPlayer(
        version: String,
        context: Context
    ): String = withContext(Dispatchers.IO) {
        AssetLoader.getAsset(context, version, "adplayer.min.html")
    }

    suspend fun getJsAdCore(
        version: String,
        context: Context
    ): String = withContext(Dispatchers.IO) {
        AssetLoader.getAsset(context, version, "adcore.min.js")
    }
}
