/*
 * Binds the station details layout and shows the station's information text in one TextView. The
 * constructor maps a sixteen-slot view array into the base fields, wraps five optional included
 * views in plain view bindings and clears the binding tags on the views it owns. It then marks
 * everything dirty. setStation stores the value and sets one bit, and executeBindings reads and
 * clears the bits and writes getInformation, or null when there is no station, into mboundView8.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.models.station.Station;
import app.views.ExpandableHeightGridView;

import de.ralvatia.R;

public class FuelStationDetailsBinding2 extends FuelStationDetailsBinding {
  @Nullable
  public static final IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @Nullable
  public final IncludedViewBinding mboundView11;

  @Nullable
  public final FrameContainerBinding mboundView21;

  @Nullable
  public final IncludedViewBinding mboundView3;

  @Nullable
  public final IncludedViewBinding mboundView5;

  @Nullable
  public final IncludedViewBinding mboundView6;

  @NonNull
  public final TextView mboundView8;

  public long mDirtyFlags = -1L;

  public FuelStationDetailsBinding2(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Slots 10 to 15 are filled by ID from the table in the static block. Slot 0 is the root view,
    // which is passed on as statsLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  public FuelStationDetailsBinding2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[15], (LinearLayout) bindings[3], (ExpandableHeightGridView) bindings[13], (ExpandableHeightGridView) bindings[14], (TextView) bindings[12], (LinearLayout) bindings[1], (LinearLayout) bindings[10], (LinearLayout) bindings[2], (LinearLayout) bindings[0], (LinearLayout) bindings[11]);
    this.pricesLayout.setTag(null);
    Object childViewHolderBinding0 = bindings[5];
    // Each included view is optional, so a missing slot yields a null field instead of an
    // exception.
    this.mboundView11 = childViewHolderBinding0 != null ? IncludedViewBinding.bind((View) childViewHolderBinding0) : null;
    Object childViewHolderBinding1 = bindings[9];
    this.mboundView21 = childViewHolderBinding1 != null ? FrameContainerBinding.bind((View) childViewHolderBinding1) : null;
    Object childViewHolderBinding2 = bindings[6];
    this.mboundView3 = childViewHolderBinding2 != null ? IncludedViewBinding.bind((View) childViewHolderBinding2) : null;
    Object childViewHolderBinding3 = bindings[7];
    this.mboundView5 = childViewHolderBinding3 != null ? IncludedViewBinding.bind((View) childViewHolderBinding3) : null;
    Object childViewHolderBinding4 = bindings[8];
    this.mboundView6 = childViewHolderBinding4 != null ? IncludedViewBinding.bind((View) childViewHolderBinding4) : null;
    this.mboundView8 = (TextView)bindings[4];
    this.mboundView8.setTag(null);
    this.statisticsLayout.setTag(null);
    this.paymentsLayout.setTag(null);
    this.statsLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 means everything is invalid and bit 0x1 means the station changed. Both fall
        // inside the 0x3 mask used in executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 7 matches the id that setStation notifies; other ids are reported as not set.
    if (7 == variableId) {
      setStation((Station) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  @Override
  public void setStation(@Nullable Station Station) {
    this.station = Station;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the flags in one locked step lets a setStation call during this pass
      // schedule a fresh rebind instead of being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String stationInformation = null;
    Station station = this.station;

    // Example: after setStation(null) the flags are 0x1, the mask passes, station is null and null
    // is passed to the text adapter.
    if ((dirtyFlags & 0x3L) != 0) {
      if (station != null) {
        stationInformation = station.getInformation();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // TextViewBindingAdapter.setText skips the update when the text contents are unchanged, so
      // repeated passes with the same station leave the view alone.
      TextViewBindingAdapter.setText(this.mboundView8, stationInformation);
    }
  }

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.pricesWrapper, 10);
    sViewsWithIds.put(R.id.statistics, 11);
    sViewsWithIds.put(R.id.noStatsAvailable, 12);
    sViewsWithIds.put(R.id.gridViewPayments, 13);
    sViewsWithIds.put(R.id.gridViewServices, 14);
    sViewsWithIds.put(R.id.editStationButton, 15);
  }
}
