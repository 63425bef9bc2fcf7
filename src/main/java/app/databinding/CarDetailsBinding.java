/*
 * Binds a scrolling car detail screen whose only data is a car, which it hands to an included
 * car_header binding instead of writing to views itself. The constructor wires the scroll view
 * root, a linear layout, a list view found by id, the included header binding and an optional ad
 * holder. Rebinding, invalidation, the pending-work check and the lifecycle owner are all
 * forwarded to the included header, so the two stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.models.Car;
import app.views.ExpandableHeightListView;

import de.ralvatia.R;

public class CarDetailsBinding extends CarActivityBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ScrollView mboundView0;
    @Nullable
    public final AdViewHolderBinding mboundView1;
    @Nullable
    public final CarSummaryBaseBinding mboundView3;
    public long mDirtyFlags = -1L;

    public CarDetailsBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, mapBindings(component, view, 5, sIncludes, sViewsWithIds));
    }

    public CarDetailsBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (LinearLayout) bindings[1], (ExpandableHeightListView) bindings[4]);
        this.carActivityLayout.setTag((Object)null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag((Object)null);
        this.mboundView3 = (CarSummaryBaseBinding) bindings[3];
        // Registering the header as a contained binding routes its rebind requests through this
        // binding.
        this.setContainedBinding(this.mboundView3);
        Object boundView1 = bindings[2];
        // Slot 2 is empty when the layout has no ad holder there, and the ad binding is then null.
        // Otherwise the binding is attached to that existing view.
        this.mboundView1 = boundView1 != null ? AdViewHolderBinding.bind((View) boundView1) : null;
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void setCar(@Nullable Car car) {
        this.mCar = car;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        Car car = this.mCar;
        // A new car (bit 0) or a full invalidation (bit 1) hands the current car, possibly null,
        // to the header. The header is then rebound on every pass, and its own mask decides
        // whether anything changes.
        if ((dirtyFlags & 3) != 0) {
            this.mboundView3.setCar(car);
        }

        executeBindingsOn(this.mboundView3);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the header counts too, so a caller waiting on this binding also waits
        // for the header's updates.
        if (this.mboundView3.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        // Invalidating the header as well keeps it from showing stale values after a full rebind
        // of the parent.
        this.mboundView3.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner viewLifecycleOwner) {
        super.setLifecycleOwner(viewLifecycleOwner);
        this.mboundView3.setLifecycleOwner(viewLifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            this.setCar((Car)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    static {
        // Slot 1 holds one included layout, car_header, whose binding goes into slot 3. The list
        // view found by id takes slot 4 of the five.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"car_header"}, new int[]{3}, new int[]{R.layout.car_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.listView, 4);
    }
}
