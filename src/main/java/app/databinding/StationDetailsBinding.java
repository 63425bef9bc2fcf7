/*
 * Binds a station-details layout that holds child bindings, kept by the base class as stationMap,
 * stationList and stationSearchBar. setStation marks bit 0x8 and invalidateAll sets 0x20. On
 * either bit, executeBindings passes the station to the three children, and on every pass it runs
 * each child's pending bindings so they refresh in the same pass. invalidateAll,
 * hasPendingBindings and setLifecycleOwner are also passed on to those children.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class StationDetailsBinding extends StationSearchBinding2  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewIds;
    static {
        includes = new ViewDataBinding.IncludedLayouts(10);
        // The three included layouts inside the view at slot 1 get binding slots 5, 6 and 7, in
        // the order of the names.
        includes.setIncludes(1, 
            new String[] {"include__station_info_header", "fuel_station_details", "electric_station_details"},
            new int[] {5, 6, 7},
            new int[] {de.ralvatia.R.layout.include__station_info_header,
                       de.ralvatia.R.layout.fuel_station_details,
                       de.ralvatia.R.layout.electric_station_details});
        viewIds = new android.util.SparseIntArray();
        // Views found by id get slots 8 and 9.
        viewIds.put(de.ralvatia.R.id.closeStationDetails, 8);
        viewIds.put(de.ralvatia.R.id.stationDetailsScrollView, 9);
    }
    @NonNull
    public final android.widget.LinearLayout detailsLayout;
    @Nullable
    public final app.databinding.OpenHoursBinding actionsBinding;
    @NonNull
    public final android.widget.LinearLayout containerLayout;
    @Nullable
    public final app.databinding.AdViewHolderBinding titleBarBinding;

    public StationDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, indices 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIds));
    }
    public StationDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields, which matches the three cases in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[8]
            , (app.databinding.ElectricStationDetailsBinding) bindings[7]
            , (app.databinding.FuelStationDetailsBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ScrollView) bindings[9]
            , (app.databinding.GasStationInfoBinding) bindings[5]
            );
        this.detailsLayout = (android.widget.LinearLayout) bindings[1];
        this.detailsLayout.setTag(null);
        // When slot 3 holds no view, actionsBinding is null; titleBarBinding below follows the
        // same rule for slot 4.
        this.actionsBinding = bindings[3] != null ? app.databinding.OpenHoursBinding.bind((android.view.View) bindings[3]) : null;
        this.containerLayout = (android.widget.LinearLayout) bindings[2];
        this.containerLayout.setTag(null);
        this.titleBarBinding = bindings[4] != null ? app.databinding.AdViewHolderBinding.bind((android.view.View) bindings[4]) : null;
        this.container.setTag(null);
        // Makes this binding the container of each child, so the children's rebind requests go
        // through this binding.
        setContainedBinding(this.stationList);
        setContainedBinding(this.stationMap);
        setContainedBinding(this.stationSearchBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 lies inside the 0x28 mask, so after a full invalidation the station is
                // pushed to every child again.
                mDirtyFlags = 0x20L;
        }
        // Each child also starts a full rebind of its own.
        stationMap.invalidateAll();
        stationList.invalidateAll();
        stationSearchBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings count as pending if this binding or any of the three children has dirty flags.
        if (stationMap.hasPendingBindings()) {
            return true;
        }
        if (stationList.hasPendingBindings()) {
            return true;
        }
        if (stationSearchBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 7 is the station and id 3 is the search profile; any other id returns false.
        if (7 == variableId) {
            setStation((app.models.station.Station) variable);
        }
        else {
            if (3 != variableId) {
                return false;
            }
            setSearchProfile((app.models.profile.SearchProfile) variable);
        }
        return true;
    }

    @Override
    public void setStation(@Nullable app.models.station.Station Station) {
        this.station = Station;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setSearchProfile(@Nullable app.models.profile.SearchProfile SearchProfile) {
        // Only stores the profile: it sets no dirty bit, notifies no change and requests no
        // rebind, and executeBindings does not read it.
        this.searchProfile = SearchProfile;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner on lets the children observe lifecycle-aware data with the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        stationMap.setLifecycleOwner(lifecycleOwner);
        stationList.setLifecycleOwner(lifecycleOwner);
        stationSearchBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 carries the header binding, slot 1 the fuel details and slot 2 the electric
        // details, and each one reports changes only as a whole.
        switch (localFieldId) {
            case 0 :
                return onHeaderChanged((app.databinding.GasStationInfoBinding) object, fieldId);
            case 1 :
                return onFuelChanged((app.databinding.FuelStationDetailsBinding) object, fieldId);
            case 2 :
                return onElectricChanged((app.databinding.ElectricStationDetailsBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onHeaderChanged(app.databinding.GasStationInfoBinding Header, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of all properties
            case 0:
                // Bits 0x1, 0x2 and 0x4 lie outside 0x28, so such a change reruns executeBindings
                // without pushing the station again; only the children's own pending bindings run.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    public final boolean onFuelChanged(app.databinding.FuelStationDetailsBinding Fuel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    public final boolean onElectricChanged(app.databinding.ElectricStationDetailsBinding Electric, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setStation made during this
            // pass leaves its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.models.station.Station station = this.station;
                // Example: flags of 0x8 after setStation give 0x8 & 0x28 = 0x8, so all three
                // children receive the station; flags of 0x2 alone give 0 and skip this step.
                if ((dirtyFlags & 0x28L) != 0) {

                    stationMap.setStation(station);
                    stationList.setStation(station);
                    stationSearchBar.setStation(station);
        }
        // These calls run on every pass, so each child applies its pending view updates here,
        // after receiving the station.
        executeBindingsOn(stationMap);
        executeBindingsOn(stationList);
        executeBindingsOn(stationSearchBar);
    }
    // bits of the bindings that still need to be refreshed
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
