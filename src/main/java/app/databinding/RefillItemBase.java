/*
 * Keeps the views of one refill row as public final fields, together with the Refill shown: two
 * layouts and nine text views for values such as date, station, fuel name, amount, cost per liter
 * and consumption. The constructor lets ViewDataBinding set up the root first, then stores each
 * view in its own field. Subclasses implement setRefill.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.Refill;

/**
 * Base data binding for car_refill, one row of a car's refill list; the generated subclass
 * RefillItemBinding implements setRefill.
 */
public abstract class RefillItemBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout notificationsListItem;

  @NonNull
  public final TextView consumptionValue;

  @NonNull
  public final TextView costsPerLiterValue;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final TextView fuelAmountValue;

  @NonNull
  public final TextView fuelNameValue;

  @NonNull
  public final TextView kilometrageValue;

  @NonNull
  public final TextView txtRefuellingNo;

  @NonNull
  public final TextView stationNameValue;

  @NonNull
  public final TextView tripKilometrageValue;

  /** The refill shown in this row; may be null. */
  @Bindable
  public Refill refill;

  /**
   * Eleven view arguments, nine of them TextViews, are assigned by position. Passing two in the
   * wrong order still compiles and would show, for instance, kilometrage and trip kilometrage in
   * each other's place.
   */
  public RefillItemBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, LinearLayout notificationsListItem, TextView consumptionValue,
      TextView costsPerLiterValue, TextView dateValue, TextView fuelAmountValue,
      TextView fuelNameValue, TextView kilometrageValue, TextView txtRefuellingNo,
      TextView stationNameValue, TextView tripKilometrageValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.notificationsListItem = notificationsListItem;
    this.consumptionValue = consumptionValue;
    this.costsPerLiterValue = costsPerLiterValue;
    this.dateValue = dateValue;
    this.fuelAmountValue = fuelAmountValue;
    this.fuelNameValue = fuelNameValue;
    this.kilometrageValue = kilometrageValue;
    this.txtRefuellingNo = txtRefuellingNo;
    this.stationNameValue = stationNameValue;
    this.tripKilometrageValue = tripKilometrageValue;
  }

  /**
   * Writing the refill field directly changes nothing on screen. This setter is where a subclass
   * takes a new refill, null included.
   */
  public abstract void setRefill(@Nullable Refill refill);
}
