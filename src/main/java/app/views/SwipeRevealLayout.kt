package app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.customview.widget.ViewDragHelper

/**
 * List row whose main view (the last child) lies over a secondary view (the first child, aligned
 * to the right edge); swiping the main view to the left reveals the secondary one.
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : ViewGroup(context, attributeSet) {
    /**
     * Sensitivity 1f keeps the helper's normal touch slop.
     */
    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())
    /**
     * Position to snap to when layout runs with no drag or settle going on.
     */
    private var isOpen = false
    /**
     * Current left edge of the main view. It is kept across layouts so a running drag is not
     * reset.
     */
    private var mainLeft = 0

    private val mainView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val secondaryView: View? get() = if (childCount > 1) getChildAt(0) else null
    /**
     * Negative. For example, a 240 px wide secondary view gives -240, and the main view is then
     * shifted left by its full width.
     */
    private val openLeft: Int get() = -(secondaryView?.measuredWidth ?: 0)

    /** Slides the main view back over the secondary view, animated or at once. */
    fun close(animate: Boolean) {
        isOpen = false
        // The flag is cleared even without children, so a row filled later lays out closed.
        val main = mainView ?: return
        if (animate) {
            // Returns false when the view is already at 0; then no frame needs to be drawn.
            if (dragHelper.smoothSlideViewTo(main, 0, main.top)) postInvalidateOnAnimation()
        } else {
            // Stops any settle, so onLayout sees the idle state and keeps the view at 0.
            dragHelper.abort()
            mainLeft = 0
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val main = mainView
        if (main == null) {
            // With no children the size is 0 unless the parent fixes it.
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec))
            return
        }
        // Only the main view decides the row's size.
        measureChild(main, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(main.measuredWidth, widthMeasureSpec)
        val height = resolveSize(main.measuredHeight, heightMeasureSpec)
        // The secondary view is as high as the row and at most as wide.
        secondaryView?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // While dragging or settling, the helper moves mainLeft; only when idle does layout snap
        // it open or closed.
        if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) mainLeft = if (isOpen) openLeft else 0
        val width = r - l
        secondaryView?.let { it.layout(width - it.measuredWidth, 0, width, it.measuredHeight) }
        mainView?.let { it.layout(mainLeft, 0, mainLeft + it.measuredWidth, it.measuredHeight) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Always true, so the helper gets the rest of the gesture after the down event.
        return true
    }

    override fun computeScroll() {
        // Steps the settle animation frame by frame until it ends.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        /**
         * Only the main view can be dragged, and only when there is something to reveal.
         */
        override fun tryCaptureView(child: View, pointerId: Int) = child === mainView && secondaryView != null

        /**
         * Equals the secondary width; a range of 0 would stop the helper from capturing sideways
         * drags.
         */
        override fun getViewHorizontalDragRange(child: View) = -openLeft

        /**
         * Between fully open and closed; the view never moves right of 0.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(openLeft, 0)

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = child.top

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            mainLeft = left
        }

        override fun onViewDragStateChanged(state: Int) {
            // While the row is dragged sideways the list must not take the gesture for a scroll.
            if (state == ViewDragHelper.STATE_DRAGGING) parent?.requestDisallowInterceptTouchEvent(true)
        }

        /** A fling decides the direction; without one the row snaps to the nearer end. */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Example: with openLeft -240 the midpoint is -120. Released at -130 with no fling it
            // opens; at -100 it closes.
            isOpen = if (xvel != 0f) xvel < 0 else mainLeft < openLeft / 2
            dragHelper.settleCapturedViewAt(if (isOpen) openLeft else 0, releasedChild.top)
            postInvalidateOnAnimation()
        }
    }
}
