/*
 * Receives the result of an ImageDownloader request and shows the bitmap in the target ImageView
 * using the chosen scale type.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader

internal class ImageAction(
        private val context: Context,
        private val target: ImageView,
        private val scaleType: ImageView.ScaleType
) : ImageDownloader.ImageDownloaderCallback {

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // Passing the resources lets the drawable use the display's density.
        val drawable = BitmapDrawable(context.resources, bitmap)
        target.setImageDrawable(drawable)
        target.scaleType = scaleType
    }

    /**
     * A failed download is ignored and the view keeps whatever it showed before.
     */
    override fun onLoadFailed(e: Exception?) {}
}
