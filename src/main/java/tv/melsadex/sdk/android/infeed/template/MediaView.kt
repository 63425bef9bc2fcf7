/*
 * A FrameLayout that shows one image from a Uri, sized to fill the layout. Each call builds a new
 * ImageView, starts its download through ImageLoader and adds the view straight away. The bitmap
 * is set later, when the download calls back.
 */
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader

class MediaView : FrameLayout, ImageLoader.Listener {

    /**
     * The shorter constructors pass a null attribute set and a zero default style to the full
     * constructor.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)


    fun loadUri(uri: Uri) {
        // Clearing first means a repeat call replaces the old image instead of stacking a second
        // one.
        removeAllViews()
        val image = ImageView(context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // ImageLoader.Listener declares no methods, so registering this view adds no callbacks.
        // into calls assertMainThread before the download starts.
        ImageLoader.Builder(context).setListener(this).build()
                .load(uri).into(image)

        addView(image)
    }
}
