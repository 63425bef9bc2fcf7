/*
 * Wires the search menu: a linear layout root plus nineteen controls found by id. These include
 * the menu button, location search bar, price refresh button, fuel and electric toggle, plug type
 * and power source filters, favorites button, sort toggle and fuel save button. A search profile
 * can be set through setVariable or setSearchProfile, but executeBindings writes nothing to the
 * views. It only clears the dirty mask, which in this class is read only by hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.models.profile.SearchProfile;

import de.ralvatia.R;

public class SearchMenuBinding extends SearchControlsBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final LinearLayout mboundView0;
    public long mDirtyFlags = -1L;

    public SearchMenuBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        // Twenty slots: slot 0 holds the root, and slots 1 to 19 hold the ids registered in the
        // static block.
        this(component, view, mapBindings(component, view, 20, sIncludes, sViewsWithIds));
    }

    public SearchMenuBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The slots reach the parent constructor out of numeric order, starting with slot 8
        // (electricButton) and slot 4 (electric_filter_button). Any change to the id table must
        // keep this argument list in step.
        super(component, view, 0, (ImageView) bindings[8], (ImageButton) bindings[4], (ImageView) bindings[7], (RelativeLayout) bindings[5], (ImageView) bindings[19], (TextView) bindings[2], (LinearLayout) bindings[1], (ImageButton) bindings[3], (ImageButton) bindings[13], (TextView) bindings[10], (FrameLayout) bindings[9], (TextView) bindings[12], (FrameLayout) bindings[11], (TextView) bindings[16], (TextView) bindings[18], (TextView) bindings[17], (RelativeLayout) bindings[14], (View) bindings[15], (View) bindings[6]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    public void setSearchProfile(@Nullable SearchProfile searchProfile) {
        // Only the field is updated. No dirty bit is set and no rebind is requested.
        this.mSearchProfile = searchProfile;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }

        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the search profile, and any other id returns false.
        if (3 == variableId) {
            this.setSearchProfile((SearchProfile)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    static {
        // The slot numbers given here must match the indexes the constructor reads, so that each
        // view lands in its intended field.
        sViewsWithIds.put(R.id.menu_button, 1);
        sViewsWithIds.put(R.id.locationSearchBar, 2);
        sViewsWithIds.put(R.id.refresh_price_button, 3);
        sViewsWithIds.put(R.id.electric_filter_button, 4);
        sViewsWithIds.put(R.id.fuel_electro_toggle, 5);
        sViewsWithIds.put(R.id.toggleBackground, 6);
        sViewsWithIds.put(R.id.fuelButton, 7);
        sViewsWithIds.put(R.id.electricButton, 8);
        sViewsWithIds.put(R.id.showPlugTypesFilterHolder, 9);
        sViewsWithIds.put(R.id.showPlugTypesFilter, 10);
        sViewsWithIds.put(R.id.showPowerSourceFilterHolder, 11);
        sViewsWithIds.put(R.id.showPowerSourceFilter, 12);
        sViewsWithIds.put(R.id.showFavorites, 13);
        sViewsWithIds.put(R.id.sortModeToggle, 14);
        sViewsWithIds.put(R.id.sortModeToggleBackground, 15);
        sViewsWithIds.put(R.id.sortByDistanceButton, 16);
        sViewsWithIds.put(R.id.sortByPriceButton, 17);
        sViewsWithIds.put(R.id.sortByPowerButton, 18);
        sViewsWithIds.put(R.id.fuelSaveButton, 19);
    }
}
