/*
 * Binds a car-setup layout to one Car variable. The constructors map the layout's views into an
 * array with one slot per view, pass most of them to the base class, and keep the scroll view and
 * an optional included binding. setCar stores the car, marks bit 0x1 dirty and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings then clears the flags under the lock and
 * copies the car's name and start-kilometrage text into two text views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class CarSetupBinding extends CarSetupBase  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        // Views found by id rather than by binding tag get the fixed slots 5 to 8 of the bindings
        // array.
        viewIds.put(de.ralvatia.R.id.txtConsumptionSetupText, 5);
        viewIds.put(de.ralvatia.R.id.txtEditCarDataText, 6);
        viewIds.put(de.ralvatia.R.id.txtLastKilometrage, 7);
        viewIds.put(de.ralvatia.R.id.textViewFuelType, 8);
    }
    @NonNull
    public final android.widget.ScrollView scrollView;
    @Nullable
    public final app.databinding.AdViewHolderBinding includedBinding;

    public CarSetupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a nine-slot array, one slot per tagged or id-mapped view, and the
        // indices cast below must match that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
    }
    public CarSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields: the car is never registered, so only a call
        // to setCar, not a change inside a Car, triggers a rebind.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (app.views.ClearableAutoCompleteTextView) bindings[3]
            , (app.views.ClearableAutoCompleteTextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Each setTag(null) removes the binding tag that mapBindings used to locate that view.
        this.container.setTag(null);
        this.nameInput.setTag(null);
        this.startKilometrageInput.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // When slot 4 holds no view, includedBinding stays null.
        this.includedBinding = bindings[4] != null ? app.databinding.AdViewHolderBinding.bind((android.view.View) bindings[4]) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x2 alone falls inside executeBindings' 0x3 mask,
                // so every bound view is rewritten.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // The cast throws ClassCastException for a value that is not a Car; any id other than
            // 1 leaves state untouched and returns false.
            setCar((app.models.Car) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCar(@Nullable app.models.Car Car) {
        this.car = Car;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            // The flags are copied and cleared under the lock, so a setCar made during binding
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.models.Car car = this.car;
        java.lang.String carStartKilometrageText = null;
        java.lang.String carName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null car both strings stay null, so both inputs are cleared.
                if (car != null) {
                    // read car.getStartKilometrageText()
                    carStartKilometrageText = car.getStartKilometrageText();
                    // read car.getName()
                    carName = car.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nameInput, carName);
            TextViewBindingAdapter.setText(this.startKilometrageInput, carStartKilometrageText);
        }
    }
    // bits of the bindings that still need to be refreshed
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
