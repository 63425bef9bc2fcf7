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
    override val view: View
        get() = this
    override var expanded = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is replaced by computeExpandedHeight from Expandable before the grid
        // measures itself.
        super.onMeasure(widthMeasureSpec, computeExpandedHeight(heightMeasureSpec))
    }
}
