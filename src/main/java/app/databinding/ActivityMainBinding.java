/*
 * Binds the main screen: a root FrameLayout over a CoordinatorLayout that includes two child
 * bindings, plus the map, button, progress and message views handed to ActivityMainBinding2.
 * setStation and setSearchProfile store a value, set one dirty bit and request a rebind.
 * executeBindings later reads and clears the bits under the lock, forwards only the changed values
 * to mboundView4 and then runs both child bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner all reach into mboundView4 and mboundView5, so both must be non-null once the
 * constructor has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import app.models.profile.SearchProfile;
import app.models.station.Station;

import de.ralvatia.R;

public class ActivityMainBinding extends ActivityMainBinding2 {
  @Nullable
  public static final IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @Nullable
  public final SearchFiltersBinding mboundView2;

  @Nullable
  public final TextOnlyBinding mboundView3;

  @Nullable
  public final StationSearchBinding mboundView4;

  @Nullable
  public final SearchFilterSectionBinding mboundView5;

  @NonNull
  public final CoordinatorLayout mboundView1;

  public long mDirtyFlags = -1L;

  public ActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Sixteen slots, indexed as in the static block: 0 is the root, 1 the CoordinatorLayout, 4 and
    // 5 the included child bindings, and 6 to 15 the views found by ID.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  public ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[10], (TextView) bindings[15], (TextView) bindings[14], (LinearLayout) bindings[6], (LinearLayout) bindings[9], (View) bindings[12], (TextView) bindings[11], (ProgressBar) bindings[13], (FrameLayout) bindings[0], (FrameLayout) bindings[7], (TextView) bindings[8]);
    Object childViewHolderBinding0 = bindings[3];
    this.mboundView2 = childViewHolderBinding0 != null ? SearchFiltersBinding.bind((View) childViewHolderBinding0) : null;
    Object childViewHolderBinding1 = bindings[2];
    this.mboundView3 = childViewHolderBinding1 != null ? TextOnlyBinding.bind((View) childViewHolderBinding1) : null;
    this.mboundView4 = (StationSearchBinding) bindings[4];
    // Registering the child ties it to this binding, so the child is rebound from here instead of
    // scheduling a rebind on its own.
    setContainedBinding(this.mboundView4);
    this.mboundView5 = (SearchFilterSectionBinding) bindings[5];
    setContainedBinding(this.mboundView5);
    this.mboundView1 = (CoordinatorLayout)bindings[1];
    this.mboundView1.setTag(null);
    this.mapContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 means the station changed, 0x2 means the search profile changed and 0x4 means
        // everything is invalid. 0x4 is set alone here and falls inside both masks in
        // executeBindings.
        mDirtyFlags = 0x4L;
    }
    mboundView4.invalidateAll();
    mboundView5.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either child counts as pending for this binding.
    if (mboundView4.hasPendingBindings()) {
        return true;
    }
    if (mboundView5.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 7 is the id that setStation notifies and id 3 the one that setSearchProfile notifies; any
    // other id is reported as not set.
    if (7 == variableId) {
      setStation((Station) variable);
    }
    else if (3 == variableId) {
      setSearchProfile((SearchProfile) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  @Override
  public void setSearchProfile(@Nullable SearchProfile SearchProfile) {
    this.mSearchProfile = SearchProfile;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Listeners on the binding hear of the change at once, while the views change only when the
    // scheduled rebind runs executeBindings.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setStation(@Nullable Station Station) {
    this.mStation = Station;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView4.setLifecycleOwner(lifecycleOwner);
    mboundView5.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the flags in one locked step means a setter that runs during this pass
      // marks the binding dirty again instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Station station = this.mStation;
    SearchProfile searchProfile = this.mSearchProfile;

    // Mask 0x6 passes when the profile changed or after invalidateAll. For example, flags 0x1
    // (station only) skip this call and take only the next one.
    if ((dirtyFlags & 0x6L) != 0) {
      mboundView4.setSearchProfile(searchProfile);
    }

    if ((dirtyFlags & 0x5L) != 0) {
      mboundView4.setStation(station);
    }
    executeBindingsOn(mboundView4);
    // mboundView5 gets no values from here but still runs its own pending bindings.
    executeBindingsOn(mboundView5);
  }

  static {
    sIncludes = new IncludedLayouts(16);
    sIncludes.setIncludes(1,
        new String[] {"bottom_sheet", "search_filter"},
        new int[] {4,5},
        new int[] {R.layout.bottom_sheet,
            R.layout.search_filter});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.map, 6);
    sViewsWithIds.put(R.id.searchHereButton, 7);
    sViewsWithIds.put(R.id.searchHereButtonTextView, 8);
    sViewsWithIds.put(R.id.mapButtons, 9);
    sViewsWithIds.put(R.id.customMyLocationButton, 10);
    sViewsWithIds.put(R.id.noResultTextViewForMap, 11);
    sViewsWithIds.put(R.id.mapOverlay, 12);
    sViewsWithIds.put(R.id.progressBar, 13);
    sViewsWithIds.put(R.id.locationErrorMessge, 14);
    sViewsWithIds.put(R.id.debuggingAppTitle, 15);
  }
}
