/*
 * An autocomplete text field that shows a half-transparent close icon at its right end while it
 * holds text, and empties itself when that icon is tapped. The init block loads the icon into
 * `drawable` and installs the touch listener. onTextChanged puts `drawable` into the right
 * compound-drawable slot or takes it out, and handleClearTouch reads that same slot to judge
 * whether a finger-up landed on the icon. When enableFilterWhenEmpty is set, filtering runs on
 * empty text and gaining focus opens the dropdown after a delay.
 */
package app.views

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.res.ResourcesCompat
import app.core2.DelayedRunner
import app.core2.KeyboardHelper
import de.ralvatia.R

class ClearableAutoCompleteTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
    AppCompatAutoCompleteTextView(context, attributeSet) {
    var drawable: Drawable? = null

    var enableFilterWhenEmpty = false

    /**
     * A touch is on the icon when its x lies within one icon width of the right edge, e.g. width
     * 400 and icon 48 gives x ≥ 352. With no right drawable, which is the case for empty text, it
     * is never on it.
     */
    private fun isTouchOnClearIcon(event: MotionEvent) = compoundDrawables[2]?.let { icon ->
        event.x >= width - icon.bounds.width()
    } ?: false
    private fun isActionUp(event: MotionEvent) = event.action == MotionEvent.ACTION_UP
    private fun isClearTap(event: MotionEvent) = isActionUp(event) && isTouchOnClearIcon(event)
    /**
     * Returning true consumes the event so a clear tap does nothing else; every other touch
     * returns false and gets normal handling.
     */
    fun handleClearTouch(context: Context, event: MotionEvent): Boolean {
        val doClear = isClearTap(event)
        if (doClear) {
            setText("")
            requestFocus()
            (context as? Activity)?.let {
                KeyboardHelper.showKeyboard(it)
            }
        }
        return doClear
    }

    /**
     * Without the flag an empty field never queries the adapter; with it, empty text still
     * filters.
     */
    override fun enoughToFilter() = text.isNotEmpty() || enableFilterWhenEmpty

    private fun initClearIcon(context: Context) {
        drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_close_x, context.theme)
        drawable?.alpha = 125
        setOnTouchListener { view, event -> handleClearTouch(context, event) }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        // The dropdown is opened 500 ms later and only when an adapter filter exists and the flag
        // is on.
        if (focused && filter != null && enableFilterWhenEmpty) DelayedRunner.scheduleDelayed(500) {
            showDropDown()
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, before, lengthAfter)

        // Index 2 is the right slot; the left, top and bottom drawables are passed back unchanged.
        if (TextUtils.isEmpty(text)) setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            compoundDrawables[1],
            null,
            compoundDrawables[3]
        )
        else setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            compoundDrawables[1],
            drawable,
            compoundDrawables[3]
        )
    }


    init {
        initClearIcon(context)
    }
}
