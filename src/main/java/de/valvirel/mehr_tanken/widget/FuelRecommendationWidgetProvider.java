/*
 * Logs each update broadcast, then passes it on unchanged to SearchProfileWidgetProvider, whose
 * handling this widget otherwise inherits.
 */
package de.valvirel.mehr_tanken.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

public class FuelRecommendationWidgetProvider extends SearchProfileWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
    ErrorLogger.debug(this, "::onUpdate");
    super.onUpdate(context, manager, appWidgetIds);
  }

}
