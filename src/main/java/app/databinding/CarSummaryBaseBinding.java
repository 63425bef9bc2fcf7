/*
 * Keeps the views of one car's summary header as public final fields, together with the Car they
 * describe: nine text views, from name and date to total costs and the minimum, average and
 * maximum cost per liter, inside a root layout. The constructor hands the binding component, root
 * view and local field count to ViewDataBinding, then stores each view. Subclasses implement
 * setCar.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.Car;

/**
 * Base data binding for car_header, the summary of one car (name, date, kilometrage, consumption
 * and costs); the generated subclass CarSummaryBinding implements setCar.
 */
public abstract class CarSummaryBaseBinding extends ViewDataBinding {
  /**
   * This root is a field of its own, separate from the View passed to the superclass as _root.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView avgCostsPerLiterText;

  @NonNull
  public final TextView maxCostsPerLiterText;

  @NonNull
  public final TextView minCostsPerLiterText;

  @NonNull
  public final TextView totalCostsText;

  @NonNull
  public final TextView latestKilometrageText;

  @NonNull
  public final TextView averageConsumptionText;

  @NonNull
  public final TextView startKilometrageTextWithSuffix;

  @NonNull
  public final TextView dateText;

  /** The summarised car; may be null, which clears the texts. */
  @Bindable
  public Car car;

  /**
   * Nine TextView arguments follow one another and are stored by position. A call with two of them
   * swapped still compiles and shows, for example, the minimum cost where the maximum belongs.
   */
  public CarSummaryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root, TextView nameText, TextView avgCostsPerLiterText,
      TextView maxCostsPerLiterText, TextView minCostsPerLiterText, TextView totalCostsText,
      TextView latestKilometrageText, TextView averageConsumptionText,
      TextView startKilometrageTextWithSuffix, TextView dateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.nameText = nameText;
    this.avgCostsPerLiterText = avgCostsPerLiterText;
    this.maxCostsPerLiterText = maxCostsPerLiterText;
    this.minCostsPerLiterText = minCostsPerLiterText;
    this.totalCostsText = totalCostsText;
    this.latestKilometrageText = latestKilometrageText;
    this.averageConsumptionText = averageConsumptionText;
    this.startKilometrageTextWithSuffix = startKilometrageTextWithSuffix;
    this.dateText = dateText;
  }

  /**
   * Only this setter, not a plain write to the car field, gives a subclass the chance to react to
   * a new car.
   */
  public abstract void setCar(@Nullable Car car);
}
