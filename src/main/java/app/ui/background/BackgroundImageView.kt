/*
 * Image view that draws its picture as if fixed to the screen while the view itself scrolls. A
 * scroll listener, registered only while the view is attached, invalidates the view on every
 * scroll change. onDraw shifts the canvas up by the view's offset from parentTop, which the owner
 * sets through setParentTop. The image is scaled to the view width and drawn once more below if it
 * is shorter than the view.
 */
package app.ui.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

internal class BackgroundImageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val screenLocation = IntArray(2)
    private var parentTop = 0
    private var screenTop = 0
    private var screenBottom = 0

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { invalidate() }

    init {
        tag = TAG
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun recycleBitmap() {
        drawable?.apply { if (this is BitmapDrawable) bitmap?.recycle() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
    }

    override fun onDraw(canvas: Canvas?) {
        if (drawable == null || canvas == null ||
            drawable.intrinsicHeight <= 0 || drawable.intrinsicWidth <= 0
        ) return
        getLocationOnScreen(screenLocation)
        // Example: a view top at screen y 300 and a parentTop of 200 give screenTop 100, so the
        // canvas moves up 100 px and the image top stays level with the parent's top.
        screenTop = screenLocation[1] - parentTop
        screenBottom = screenTop + height

        canvas.save()
        // draw the background so it does not scroll
        canvas.translate(0f, -screenTop.toFloat())

        // Height that keeps the aspect ratio at full width; a 1000 x 500 image in a 1080 px wide
        // view gives 540.
        val actualHeight = (width * drawable.intrinsicHeight) / drawable.intrinsicWidth
        drawable.setBounds(0, 0, width, actualHeight)
        drawable.draw(canvas)

        // if image height is less than the background, repeat image
        if (actualHeight < height) {
            drawable.setBounds(0, actualHeight, width, actualHeight * 2)
            drawable.draw(canvas)
        }

        canvas.restore()
    }

    fun setImageBackground(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
        scaleType = ImageView.ScaleType.CENTER
        setBackgroundColor(0xFF000000.toInt())
    }

    fun setParentTop(top: Int) {
        parentTop = top
    }

    companion object {
        private const val TAG = "MelsadexBackgroundImageFrameLayout"
    }
}
