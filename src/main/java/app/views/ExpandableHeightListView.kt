/*
 * An open ListView carrying an Expandable flag that starts false and changes only through
 * setExpanded. onMeasure hands measureHeight's result to the normal list measurement in place of
 * the incoming height spec.
 */
package app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView
import app.obtevia.Expandable

open class ExpandableHeightListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : ListView(context, attributeSet), Expandable {
    override fun getView(): View = this
    private var expanded = false
    override fun isExpandable(): Boolean = expanded
    override fun setExpanded(expanded: Boolean) { this.expanded = expanded }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, measureHeight(heightMeasureSpec))
    }
}
