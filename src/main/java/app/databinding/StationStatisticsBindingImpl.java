/*
 * Drives the statistics screen from two inputs, a station and a loading flag, and keeps the nested
 * station header binding in step with them. The constructor maps an 11-slot array, expanding the
 * header include into slot 4 and binding the ad holder in slot 3 through its view binding. The
 * setters set dirty bits and request a rebind. executeBindings forwards the station to the header,
 * sets the progress bar from the loading flag, then runs the header's own pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach into the header.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import app.core2.ViewUtils;
import app.models.station.Station;

import com.google.android.material.tabs.TabLayout;

import de.ralvatia.R;

public class StationStatisticsBindingImpl extends StationStatisticsBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // The include sits in slot 1's layout and is expanded into slot 4 as a binding for
    // include__station_info_header. 11 matches the size of the bindings array.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(1,
            new String[] {"include__station_info_header"},
            new int[] {4},
            new int[] {R.layout.include__station_info_header});
    sViewsWithIds = new SparseIntArray();
    // Views found by resource ID go into slots 5 to 10.
    sViewsWithIds.put(R.id.fuelTypeButtons, 5);
    sViewsWithIds.put(R.id.e10Button, 6);
    sViewsWithIds.put(R.id.e5Button, 7);
    sViewsWithIds.put(R.id.dieselButton, 8);
    sViewsWithIds.put(R.id.tab_layout, 9);
    sViewsWithIds.put(R.id.stats_pager, 10);
  }
  @NonNull
  public final ScrollView mboundView0;
  @NonNull
  public final LinearLayout mboundView1;
  /**
   * May be null: it is built only if slot 3 holds a view.
   */
  @Nullable
  public final AdViewHolderBinding adviewholder;

  public StationStatisticsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  public StationStatisticsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, the header binding, is observed as field 0, so its changes reach
    // onFieldChange.
    super(bindingComponent, root, 1
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (LinearLayout) bindings[5]
        , (GasStationInfoBinding) bindings[4]
        , (ProgressBar) bindings[2]
        , (ViewPager2) bindings[10]
        , (TabLayout) bindings[9]
        );
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.adviewholder = (bindings[3] != null) ? AdViewHolderBinding.bind((View) bindings[3]) : null;
    // Registers the header as a contained binding, which ties its change reports and rebinds to
    // this binding.
    setContainedBinding(this.stationInfoHeader);
    this.progressBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x8 is in both the 0xa and 0xc masks, so one invalidate rewrites the header's
        // station and the progress bar. The header is invalidated too, so its own views refresh.
        mDirtyFlags = 0x8L;
    }
    stationInfoHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the header counts as pending here, because executeBindings runs it.
    if (stationInfoHeader.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 7: station, 2: loading
    if (7 == variableId) {
      setStation((Station) variable);
    }
    else if (2 == variableId) {
      // The cast unboxes the value, so a null or non-Boolean value for id 2 throws an exception
      // instead of returning false.
      setLoading((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStation(@Nullable Station Station) {
    this.mStation = Station;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }
  @Override
  public void setLoading(boolean Loading) {
    this.mLoading = Loading;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner down so the header observes with the same lifecycle.
    stationInfoHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Field 0 is the header binding registered in the constructor; no other local field
            // ids are observed.
            return onChangestationInfoHeader((GasStationInfoBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onChangestationInfoHeader(GasStationInfoBinding stationInfoHeader, int fieldId) {
    // fieldId 0 marks the whole header as changed. Bit 0x1 lies outside both masks in
    // executeBindings, so it only leads to the header pass that always runs at the end.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Station station = mStation;
    boolean loading = mLoading;
    int loadingViewVISIBLEViewGONE = 0;
    // 0xc means loading (0x4) or invalidate (0x8). Example: setLoading(true) alone gives 0x4; 0x4
    // & 0xc is nonzero, so the bar is updated, while 0x4 & 0xa = 0 leaves the header's station
    // untouched.
    if ((dirtyFlags & 0xcL) != 0) {
      // read ViewUtils.INSTANCE.toVisibility(loading)
      loadingViewVISIBLEViewGONE = ViewUtils.INSTANCE.toVisibility(loading);
    }
    // 0xa means station (0x2) or invalidate (0x8). The header's setStation then sets its own dirty
    // bit.
    if ((dirtyFlags & 0xaL) != 0) {
      this.stationInfoHeader.setStation(station);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      this.progressBar.setVisibility(loadingViewVISIBLEViewGONE);
    }
    // Runs last so the header applies the station just set within this same pass.
    executeBindingsOn(stationInfoHeader);
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll then resets it to 0x8.
   */
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): stationInfoHeader
      flag 1 (0x2L): station
      flag 2 (0x4L): loading
      flag 3 (0x8L): null
    flag mapping end*/
}
