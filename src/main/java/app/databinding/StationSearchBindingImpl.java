/*
 * Binds a station-search screen built from several included layouts: the constructor maps views
 * into twelve slots, wraps the included pieces in their own bindings, then schedules a full bind.
 * A Station and a SearchProfile are set through setStation, setSearchProfile or setVariable; each
 * setter records a dirty bit and requests a rebind. executeBindings later copies whichever
 * variables changed into the StationSearchBinding2 child and then runs both contained children.
 * Every access to mDirtyFlags here sits inside synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import de.ralvatia.R;

public class StationSearchBindingImpl extends StationSearchBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Inside the view at slot 1, the station_details include fills slot 8; inside slot 2, the
        // search_controls include fills slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"station_details"},
            new int[] {8},
            new int[] {de.ralvatia.R.layout.station_details});
        sIncludes.setIncludes(2, 
            new String[] {"search_controls"},
            new int[] {7},
            new int[] {de.ralvatia.R.layout.search_controls});
        // Views located by id, each with its slot; for example listProgressBar lands in
        // bindings[9], which the constructor casts to ProgressBar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomSheetToggle, 3);
        sViewsWithIds.put(R.id.listProgressBar, 9);
        sViewsWithIds.put(R.id.noResultTextViewForList, 10);
        sViewsWithIds.put(R.id.searchResultList, 11);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView1;
    @Nullable
    public final SearchFragmentBinding mboundView10;
    @Nullable
    public final BestStationBinding mboundView11;
    @Nullable
    public final TeaserBinding mboundView4;
    @Nullable
    public final SearchControlsBinding mboundView7;
    @Nullable
    public final StationSearchBinding2 mboundView8;

    public StationSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public StationSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is wrapped in IncludedHeaderBinding only when mapBindings filled it; otherwise
        // null is passed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (bindings[3] != null) ? IncludedHeaderBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.content.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Slots 6, 5 and 4 hold plain view-binding roots, each bound once here or left null when
        // its slot is empty.
        this.mboundView10 = (bindings[6] != null) ? SearchFragmentBinding.bind((android.view.View) bindings[6]) : null;
        this.mboundView11 = (bindings[5] != null) ? BestStationBinding.bind((android.view.View) bindings[5]) : null;
        this.mboundView4 = (bindings[4] != null) ? TeaserBinding.bind((android.view.View) bindings[4]) : null;
        this.mboundView7 = (SearchControlsBinding) bindings[7];
        // invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings below all
        // forward to the two contained children.
        setContainedBinding(this.mboundView7);
        this.mboundView8 = (StationSearchBinding2) bindings[8];
        setContainedBinding(this.mboundView8);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces all pending bits with bit 2 alone, which executeBindings treats as dirty
            // for both variables.
            mDirtyFlags = 0x4L;
        }
        mboundView7.invalidateAll();
        mboundView8.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView7.hasPendingBindings()) {
            return true;
        }
        if (mboundView8.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView7.setLifecycleOwner(lifecycleOwner);
        mboundView8.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 7 and 3 select station and searchProfile; any other id changes nothing and returns
        // false.
        boolean variableSet = true;
        if (7 == variableId) {
            setStation((app.models.station.Station) variable);
        }
        else if (3 == variableId) {
            setSearchProfile((app.models.profile.SearchProfile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStation(@Nullable app.models.station.Station Station) {
        this.mStation = Station;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setSearchProfile(@Nullable app.models.profile.SearchProfile SearchProfile) {
        this.mSearchProfile = SearchProfile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable fields are tracked, matching the local field count of 0
        // passed to the superclass.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a setter running during binding leaves its
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.models.station.Station station = mStation;
        app.models.profile.SearchProfile searchProfile = mSearchProfile;
        // Example: after setStation alone, dirtyFlags is 0x1; 0x1 & 0x6 is 0, so the profile is
        // skipped, while 0x1 & 0x5 is 1, so the station is pushed. After invalidateAll, 0x4 passes
        // both masks.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView8.setSearchProfile(searchProfile);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView8.setStation(station);
        }
        executeBindingsOn(mboundView7);
        executeBindingsOn(mboundView8);
    }
    // bit 0: station, bit 1: searchProfile, bit 2: rebind everything
    public long mDirtyFlags = 0xffffffffffffffffL;
}
