/*
 * Abstract data-binding holder for the car_activity layout: it keeps the layout container and the
 * car list view, plus a bindable Car that a subclass writes through setCar. Instances come from
 * inflate, which builds the layout without attaching it to a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.models.Car;
import app.views.ExpandableHeightListView;

import de.ralvatia.R;

public abstract class CarActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout carActivityLayout;

  @NonNull
  public final ExpandableHeightListView carListView;

  /**
   * Bindable so an implementation of setCar can notify observers; getCar simply returns it and may
   * yield null.
   */
  @Bindable
  public Car mCar;

  public CarActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout carActivityLayout, ExpandableHeightListView carListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carActivityLayout = carActivityLayout;
    this.carListView = carListView;
  }

  @Nullable
  public Car getCar() {
    return mCar;
  }

  public abstract void setCar(@Nullable Car car);

  @NonNull
  public static CarActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CarActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToParent false, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<CarActivityBinding>inflateInternal(inflater, R.layout.car_activity, null, false, component);
  }
}
