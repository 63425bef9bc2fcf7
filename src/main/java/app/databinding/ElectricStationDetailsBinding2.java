/*
 * Stores the station for the electric station layout and keeps a bit mask of pending work. Passing
 * a station through setVariable or setStation sets a bit and requests a rebind. executeBindings
 * only clears the mask and touches no view, so hasPendingBindings turns false again.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.models.station.Station;

/**
 * Binding for electric_station_details. Its views are filled by the station details code, so no
 * expression is bound; the station is only stored.
 */
public class ElectricStationDetailsBinding2 extends ElectricStationDetailsBinding {
  /**
   * Bit 0x1 marks a new station and 0x2 a full invalidation. The initial -1 has every bit set
   * until the constructor's invalidateAll replaces it with 0x2.
   */
  public long mDirtyFlags = -1L;

  public ElectricStationDetailsBinding2(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Maps one bound view, which the next constructor takes from bindings[0] and untags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  public ElectricStationDetailsBinding2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Variable id 7 is the station, as in the fuel details binding.
    if (7 == variableId) {
      setStation((Station) variable);
      return true;
    }
    // Any other id does not belong to this binding, and false tells the caller the variable was
    // not taken.
    return false;
  }

  @Override
  public void setStation(@Nullable Station station) {
    this.station = station;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is bound here, so no field change ever asks for a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
