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
    override val view: View
        get() = this
    override var expanded = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Any exception during measuring is logged and not rethrown, which leaves this pass
        // without a new measured size.
        try {
            super.onMeasure(widthMeasureSpec, computeExpandedHeight(heightMeasureSpec))
        } catch (e: Exception) {
            AppLog.log(this, e)
        }
    }
}
