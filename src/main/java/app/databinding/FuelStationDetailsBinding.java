/*
 * Declares the station details binding. It keeps the prices, statistics, payment, service and edit
 * views passed in by the concrete binding, along with a bindable station value. The concrete
 * subclass fills these fields from its view array and implements setStation, the path by which the
 * shown station text is updated.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.station.Station;
import app.views.ExpandableHeightGridView;

public abstract class FuelStationDetailsBinding extends ViewDataBinding {
  /**
   * Set this through setStation. Writing the field directly does not mark the binding dirty, so
   * the views keep the old text until something else triggers a rebind.
   */
  @Bindable
  public Station station;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout pricesLayout;

  @NonNull
  public final ExpandableHeightGridView paymentsGrid;

  @NonNull
  public final ExpandableHeightGridView servicesGrid;

  @NonNull
  public final TextView statisticsText;

  @NonNull
  public final LinearLayout statisticsLayout;

  @NonNull
  public final LinearLayout servicesLayout;

  @NonNull
  public final LinearLayout paymentsLayout;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final LinearLayout editLayout;

  public FuelStationDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView infoText, LinearLayout pricesLayout, ExpandableHeightGridView paymentsGrid,
      ExpandableHeightGridView servicesGrid, TextView statisticsText,
      LinearLayout statisticsLayout, LinearLayout servicesLayout, LinearLayout paymentsLayout,
      LinearLayout statsLayout, LinearLayout editLayout) {
    // The constructor only stores references; no view is changed until the subclass runs its
    // bindings.
    super(_bindingComponent, _root, _localFieldCount);
    this.infoText = infoText;
    this.pricesLayout = pricesLayout;
    this.paymentsGrid = paymentsGrid;
    this.servicesGrid = servicesGrid;
    this.statisticsText = statisticsText;
    this.statisticsLayout = statisticsLayout;
    this.servicesLayout = servicesLayout;
    this.paymentsLayout = paymentsLayout;
    this.statsLayout = statsLayout;
    this.editLayout = editLayout;
  }

  public abstract void setStation(@Nullable Station value);
}
