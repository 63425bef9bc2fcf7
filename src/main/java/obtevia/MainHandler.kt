package obtevia

import android.app.Activity
import android.view.View
import android.widget.RadioGroup
import de.ralvatia.R
import enums.SearchMode

/**
 * The widget configure screen's choice of what a widget shows: the stations around the device
 * (SearchMode.Location) or the favourites. It checks the widget's current mode in the layout's
 * radio group and reports each choice the user makes.
 */
class MainHandler(activity: Activity, layout: View, mode: SearchMode, listener: ModeListener) {

    interface ModeListener {
        fun onModeSelected(mode: SearchMode)
    }

    init {
        val group: RadioGroup = layout.findViewById(R.id.widget_mode_group)
        // Any mode other than Favorites, such as UserPosition, is shown as Location.
        group.check(if (mode == SearchMode.Favorites) R.id.widget_mode_favorites else R.id.widget_mode_location)
        // Set after check, so the initial check does not reach the listener as a user choice.
        group.setOnCheckedChangeListener { _, checkedId ->
            listener.onModeSelected(if (checkedId == R.id.widget_mode_favorites) SearchMode.Favorites else SearchMode.Location)
        }
    }
}
