/*
 * Downloads one image and shows it behind the children of a parent view group as a
 * BackgroundImageView. The download starts in the constructor. imageDownloaded stores the bitmap
 * and calls updateBackground, which needs both the bitmap and a parent from attachTo, so the view
 * appears once both exist, in either order. detach recycles the bitmap and marks it released, and
 * the next attachTo downloads it again.
 */
package app.ui.background

import android.graphics.Bitmap
import android.view.ViewGroup
import java.lang.ref.WeakReference
import tv.melsadex.sdk.utils.ViewUtils
import tv.melsadex.sdk.utils.imageManager.ImageDownloader
import app.util.Utils

internal class ImageBackgroundController(private val callback: ImageLoadCallback?, private val imageUrl: String, private val imageDownloader: ImageDownloader) : ImageDownloader.ImageDownloaderCallback {

    private val parentLocation: IntArray = IntArray(2)
    private var backgroundView: BackgroundImageView? = null
    private var bitmap: Bitmap? = null
    private var bitmapReleased = false
    /**
     * A weak reference, so the controller does not keep a removed parent alive.
     */
    private var parentRef: WeakReference<ViewGroup> = WeakReference(null)

    init {
        imageDownloader.getBitmap(imageUrl, this)
    }

    fun detach() {
        backgroundView?.recycleBitmap()
        if (backgroundView != null) {
            bitmap = null
            bitmapReleased = true
        }
        (backgroundView?.parent as? ViewGroup)?.removeView(backgroundView)
        parentRef.clear()
        backgroundView = null
    }

    fun attachTo(parent: ViewGroup) {
        parentRef = WeakReference(parent)
        if (bitmapReleased) {
            bitmapReleased = false
            imageDownloader.getBitmap(imageUrl, this)
        }
        updateBackground()
    }

    fun updateBackground() {
        val playerGroupViewGroup = parentRef.get()
        if (playerGroupViewGroup == null || bitmap == null) return

        // Each call adds a new view at child index 0, behind the other children, then gives it the
        // top of the first scrollable ancestor, if there is one, for its fixed drawing.
        Utils.runOnMainThread({
            try {
                val imageView = BackgroundImageView(playerGroupViewGroup.context)
                backgroundView = imageView
                imageView.setImageBackground(bitmap)

                playerGroupViewGroup.addView(imageView, 0)
                playerGroupViewGroup.requestLayout()

                val scrollableParent = ViewUtils.getFirstScrollableParent(imageView) ?: return@runOnMainThread
                scrollableParent.getLocationOnScreen(parentLocation)
                imageView.setParentTop(parentLocation[1])
            } catch (e: Exception) {
                callback?.onFailure(e)
            }
        })
    }

    override fun imageDownloaded(bitmap: Bitmap) {
        this.bitmap = bitmap
        updateBackground()
    }

    override fun onError(e: Exception) {
        callback?.onFailure(e)
    }

}
