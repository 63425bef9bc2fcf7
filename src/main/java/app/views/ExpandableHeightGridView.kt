/*
 * A GridView carrying an Expandable flag that starts false and changes only through setExpanded.
 * onMeasure runs the height spec through measureHeight before the normal grid measurement.
 */
package app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView
import app.obtevia.Expandable

class ExpandableHeightGridView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : GridView(context, attributeSet), Expandable {
    override fun getView(): View = this
    private var expanded = false
    override fun isExpandable(): Boolean = expanded
    override fun setExpanded(expanded: Boolean) { this.expanded = expanded }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the height spec is replaced; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, measureHeight(heightMeasureSpec))
    }
}
