package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.station.Station;

/**
 * Base data binding for electric_station_details; the bound variable is the station, which the
 * station details binding hands down.
 */
public abstract class ElectricStationDetailsBinding extends ViewDataBinding {
  @Bindable
  public Station station;

  /**
   * Passes the watched local field count on unchanged to the base class.
   */
  public ElectricStationDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Accepts null, so a station can be unbound.
   */
  public abstract void setStation(@Nullable Station value);
}
