/*
 * Widget provider that logs each update request, then passes it unchanged to the inherited
 * SearchProfileWidgetProvider handling.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import app.core2.AppLog

class FuelRecommendationWidgetProvider : SearchProfileWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppLog.debug(this, "::onUpdate")
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
