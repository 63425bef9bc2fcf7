package app.obtevia

import android.view.View

import androidx.core.view.ViewCompat

interface Expandable {
    fun getView(): View
    fun isExpandable(): Boolean
    fun setExpanded(expanded: Boolean)

    fun expand() {
        setExpanded(true)
        // Nested scrolling is turned off on expand so the view grows to full height inside its
        // scrolling parent rather than scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(getView(), false)
    }

    /** Expands to the full content height and asks for a new layout, e.g. after the adapter changed. */
    fun updateHeight() {
        expand()
        getView().requestLayout()
    }

    /**
     * When expandable, the spec is replaced with a large AT_MOST bound, letting the view measure
     * to its full content height.
     */
    fun measureHeight(measureSpec: Int): Int {
        return if (isExpandable()) {
            View.MeasureSpec.makeMeasureSpec(0xffffff, View.MeasureSpec.AT_MOST)
        } else {
            measureSpec
        }
    }
}
