/*
 * Feeds the widget's list view by handing each intent, with its station JSON extras, to a new
 * StationListViewsFactory.
 */
package de.valvirel.mehr_tanken.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class SearchProfileWidgetService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new StationListViewsFactory(this.getApplicationContext(), intent);
  }
}
