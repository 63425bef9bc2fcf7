/*
 * Feeds an expandable list whose groups are the header strings and whose children are looked up in
 * the map by each header. Group and child IDs are their positions. Rows reuse the convertView the
 * list hands back, or else are inflated from the item or group layout. Group headers change style
 * when the search profile is an electric search, and show an up or down chevron for the expanded
 * state.
 */
package app.obtevia

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import app.models.profile.SearchProfile

import de.ralvatia.R

class OpenTimeListAdapter(
    private val context: Context,
    private val listDataHeader: List<String>,
    private val listDataChild: HashMap<String, List<String>>
) : BaseExpandableListAdapter() {
    override fun getChild(groupPosition: Int, childPosititon: Int): Any? {
        // Throws a NullPointerException if a header has no entry in listDataChild, so each header
        // needs a list, even an empty one.
        return listDataChild[listDataHeader[groupPosition]]!![childPosititon]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int,
        isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        val childText = getChild(groupPosition, childPosition) as String

        @Suppress("NAME_SHADOWING")
        var convertView = convertView
        val infalInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A recycled row is reused as it is, and only its text is replaced.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.open_time_list_item, null)
        }

        val txtListChild = convertView!!
            .findViewById<View>(R.id.expandedListItem) as TextView
        txtListChild.text = childText
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Same rule as getChild: a missing list for the header fails at the !! instead of giving
        // 0.
        return listDataChild[listDataHeader[groupPosition]]?.size!!
    }

    override fun getGroup(groupPosition: Int): Any? {
        return listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        val headerTitle = getGroup(groupPosition) as String

        @Suppress("NAME_SHADOWING")
        var convertView = convertView
        val infalInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.open_time_list_group, null)
        }

        val titleTextView = convertView!!.findViewById<TextView>(R.id.title)
        val imageView = convertView.findViewById<ImageView>(R.id.image)
        // Bold is set on every bind, so a recycled header starts from the default style before the
        // electric-search override below.
        titleTextView.setTypeface(null, Typeface.BOLD)
        titleTextView.text = headerTitle
        // The profile is read on every header bind, so the style follows the search type at that
        // moment.
        if (SearchProfile.get(context).isElectricSearch()) {
            titleTextView.setTypeface(null, Typeface.NORMAL)
            titleTextView.textSize = 14f
        }
        // The chevron points up while the group is open and down while it is closed.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.ic_chevron_up)
        } else {
            imageView.setImageResource(R.drawable.ic_chevron_down)
        }
        return convertView
    }

    /**
     * IDs are plain positions, so they are not stable across data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
