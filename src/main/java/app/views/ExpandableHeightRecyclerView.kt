/*
 * A RecyclerView carrying an Expandable flag that starts false and changes only through
 * setExpanded. onMeasure measures with the height spec returned by measureHeight. Any exception
 * thrown during measurement is logged through AppLog and not rethrown.
 */
package app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppLog
import app.obtevia.Expandable

class ExpandableHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : RecyclerView(context, attributeSet), Expandable {
    override fun getView(): View = this
    private var expanded = false
    override fun isExpandable(): Boolean = expanded
    override fun setExpanded(expanded: Boolean) { this.expanded = expanded }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // The catch covers both measureHeight and the RecyclerView measurement, so a failure
            // in either one is logged instead of crashing layout.
            super.onMeasure(widthMeasureSpec, measureHeight(heightMeasureSpec))
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }
}
