/*
 * Keeps the views of one car's setup form as public final fields, so code reaches them without
 * view lookups: two inputs for name and start kilometrage and four text labels inside a container.
 * It also holds the Car the form shows. The constructor hands the binding component, root view and
 * local field count to ViewDataBinding before storing each view, and subclasses decide what setCar
 * does with a car.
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
import app.views.ClearableAutoCompleteTextView;

/**
 * Base data binding for car_setup_activity (name, fuel and start kilometrage of one car); the
 * generated subclass CarSetupBinding implements setCar.
 */
public abstract class CarSetupBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ClearableAutoCompleteTextView nameInput;

  @NonNull
  public final ClearableAutoCompleteTextView startKilometrageInput;

  @NonNull
  public final TextView textViewFuelType;

  @NonNull
  public final TextView txtConsumptionSetupText;

  @NonNull
  public final TextView txtEditCarDataText;

  @NonNull
  public final TextView txtLastKilometrage;

  /** The car shown in the form; may be null. */
  @Bindable
  public Car car;

  /**
   * Each view argument is stored in the field of the same name. The four TextView arguments share
   * one type, so swapping two of them still compiles and only shows up as a label in the wrong
   * place.
   */
  public CarSetupBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ClearableAutoCompleteTextView nameInput,
      ClearableAutoCompleteTextView startKilometrageInput, TextView textViewFuelType,
      TextView txtConsumptionSetupText, TextView txtEditCarDataText, TextView txtLastKilometrage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.nameInput = nameInput;
    this.startKilometrageInput = startKilometrageInput;
    this.textViewFuelType = textViewFuelType;
    this.txtConsumptionSetupText = txtConsumptionSetupText;
    this.txtEditCarDataText = txtEditCarDataText;
    this.txtLastKilometrage = txtLastKilometrage;
  }

  /**
   * Assigning the public car field directly does nothing to the form, so a new car, null included,
   * should come through this setter.
   */
  public abstract void setCar(@Nullable Car car);
}
