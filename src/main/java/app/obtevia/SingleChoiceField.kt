/*
 * Binds a title view and a value view to a single-choice list dialog; subclasses supply the view
 * ids, title, items, current value and the reaction to a pick. bind sets the title, shows the
 * current value or falls back to item 0, and makes the title view open the dialog. A pick sets the
 * value text, highlights it, stores the index and calls onIndexSelected. The dialog is built on
 * first use and reused afterwards.
 */
package app.obtevia

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.ralvatia.R

/**********************************************************************************************************************/
abstract class SingleChoiceField(private val activity: Activity, parent: View) {
    /**
     * Title view. The value view is looked up in parent, not inside it.
     */
    private val holderView: TextView
    private var valueView: TextView
    private var selectedIndex = 0

    /*----------------------------------------------------------------------------------------------------------------*/
    abstract val holderViewId: Int

    /*----------------------------------------------------------------------------------------------------------------*/
    abstract val valueViewId: Int

    /*----------------------------------------------------------------------------------------------------------------*/
    abstract fun getTitleResId(): Int

    /*----------------------------------------------------------------------------------------------------------------*/
    abstract fun onIndexSelected(index: Int)

    /*----------------------------------------------------------------------------------------------------------------*/
    abstract fun getItems(): Array<String>

    /*----------------------------------------------------------------------------------------------------------------*/
    abstract fun getCurrentValue(): String?

    /*----------------------------------------------------------------------------------------------------------------*/
    init {
        // Runs in the base constructor before subclass properties are initialised, so holderViewId
        // and valueViewId must not depend on fields the subclass sets in its constructor.
        holderView = parent.findViewById(holderViewId)
        valueView = parent.findViewById(valueViewId)
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private fun onHolderClick(v: View) {
        showDialog()
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private fun onChoiceSelected(items: Array<String>, dialog: DialogInterface, which: Int) {
        valueView.text = items[which]
        highlightValue()
        selectedIndex = which
        onIndexSelected(which)
        // Single-choice items do not close the dialog on their own, so it is dismissed here.
        dialog.dismiss()
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun bind() {
        holderView.setOnClickListener({ v: View -> onHolderClick(v) })
        holderView.text = activity.getString(getTitleResId())
        // An empty current value selects item 0 and reports it, so getItems must return at least
        // one item; selectedIndex is left unchanged.
        if (TextUtils.isEmpty(getCurrentValue())) {
            onIndexSelected(0)
            valueView.text = getItems()[0]
        } else {
            valueView.text = getCurrentValue()
        }
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun highlightValue() {
        // The accent colour marks a value the user has picked; bind does not apply it.
        valueView.setTextColor(
            ResourcesCompat.getColor(
                activity.getResources(),
                R.color.textAccentColor,
                activity.getTheme()
            )
        )
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun setSelectedIndex(selectedIndex: Int) {
        // Only decides the checked row if called before the first showDialog, since that row is
        // fixed when the dialog is built.
        this.selectedIndex = selectedIndex
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private var dialog: AlertDialog? = null

    /*----------------------------------------------------------------------------------------------------------------*/
    fun showDialog() {
        // Items and checked index are captured on the first call, so later changes to getItems or
        // setSelectedIndex do not reach the reused dialog.
        if (dialog == null) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(getTitleResId())

            val items: Array<String> = getItems()
            builder.setSingleChoiceItems(items, selectedIndex) { di: DialogInterface, i: Int -> onChoiceSelected(items, di, i) }
            dialog = builder.create()
        }
        // Skips showing while the activity is finishing.
        if (!activity.isFinishing()) {
            dialog!!.show()
        }
    }
}
