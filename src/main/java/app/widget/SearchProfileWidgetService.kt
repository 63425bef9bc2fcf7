package app.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget2.WidgetListFactory

// supplies the views for the widget's station list
class SearchProfileWidgetService : RemoteViewsService() {
    /**
     * Each factory gets the intent carrying the widget id, stations and plug types set by
     * createStationsAdapterIntent.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {
        return WidgetListFactory(applicationContext, intent)
    }
}
