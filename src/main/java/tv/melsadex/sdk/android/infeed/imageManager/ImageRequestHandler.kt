package tv.melsadex.sdk.android.infeed.imageManager

import android.net.Uri
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader
import tv.melsadex.sdk.android.infeed.assertMainThread

/**
 * A helper class for building and executing a single request for a [Uri].
 */
class ImageRequestHandler(private val imageLoader: ImageLoader, private val uri: Uri) {

    /**
     * Nothing here changes it, so every load uses CENTER_CROP.
     */
    private var scaleType:ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    /**
     * Loads the specified image into the provided ImageView.
     * @param target The target ImageView into which the image will be loaded.
     */
    fun into(target: ImageView) {
        // Must be called on the main thread, since the callback updates the view.
        assertMainThread()
        // A new downloader per call, with no caching or cancellation of earlier loads into the
        // same view.
        ImageDownloader().downloadImage(uri.toString(), ImageAction(imageLoader.getContext(), target, scaleType))
    }
}
