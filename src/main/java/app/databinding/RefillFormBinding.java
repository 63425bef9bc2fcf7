/*
 * Binds a refill form to a RefillViewModel and observes two objects: the view model's Refill in
 * local field 0 and that refill's fuel in local field 1. The dirty bits are 0x1 for a refill
 * change, 0x2 for a fuel change, 0x4 when the view model is set and 0x8 for a full invalidation.
 * On any dirty bit, executeBindings fetches the refill and fuel again and re-registers them for
 * observation. It then applies three groups of text updates, and the masks 0xc, 0xd and 0xf decide
 * which groups run.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class RefillFormBinding extends RefillActivityBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIds = null;
    @NonNull
    public final android.widget.ScrollView scrollView;
    @Nullable
    public final app.databinding.AdViewHolderBinding includedBinding;
    @NonNull
    public final android.widget.TextView carNameView;

    public RefillFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots; with no includes and no id map, every view is found by its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIds));
    }
    public RefillFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves the two observed local fields that updateRegistration fills with the
        // refill and its fuel.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[1]
            , (app.views.ClearableAutoCompleteTextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (app.views.ClearableAutoCompleteTextView) bindings[4]
            , (app.views.ClearableAutoCompleteTextView) bindings[5]
            , (app.views.ClearableAutoCompleteTextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.container.setTag(null);
        this.fromInput.setTag(null);
        this.priceText.setTag(null);
        this.literInput.setTag(null);
        this.kilometrageInput.setTag(null);
        this.costInput.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // When slot 9 holds no view, includedBinding stays null.
        this.includedBinding = bindings[9] != null ? app.databinding.AdViewHolderBinding.bind((android.view.View) bindings[9]) : null;
        this.carNameView = (android.widget.TextView) bindings[2];
        this.carNameView.setTag(null);
        this.totalText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside all three masks in executeBindings (0xc, 0xd and 0xf), so every
                // group of views is rebound.
                mDirtyFlags = 0x8L;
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
        if (5 == variableId) {
            // Id 5 is the only variable handled; any other id returns false without touching
            // state.
            setViewModel((app.models.RefillViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.models.RefillViewModel ViewModel) {
        // The view model itself is not registered for observation, so only setViewModel sets bit
        // 0x4.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the registration slot: 0 is the refill and 1 is its fuel.
        switch (localFieldId) {
            case 0 :
                return onRefillChanged((app.models.Refill) object, fieldId);
            case 1 :
                return onFuelChanged((app.models.IdNamePair) object, fieldId);
        }
        return false;
    }
    public final boolean onRefillChanged(app.models.Refill Refill, int fieldId) {
        // Any fieldId other than 0 returns false, so a notification about a single property leaves
        // the flags unchanged and causes no rebind; onFuelChanged follows the same rule.
        switch (fieldId) {
            // 0 stands for a change of all properties
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    public final boolean onFuelChanged(app.models.IdNamePair Fuel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes arriving during this
            // pass set bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCarName = null;
        java.lang.String viewModelKilometrageText = null;
        java.lang.String viewModelKilometrageHint = null;
        java.lang.String viewModelCostsText = null;
        java.lang.String viewModelFuelAmountText = null;
        // This is a snapshot of the field; a null view model leaves every string null, so all
        // bound views are cleared.
        app.models.RefillViewModel viewModel = this.viewModel;
        java.lang.String refillDateText = null;
        java.lang.String refillFuelUiName = null;
        app.models.Refill refill = null;
        java.lang.String refillStationName = null;
        app.models.IdNamePair refillFuel = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // The view-model strings are read only under 0xc, that is, when the view model was set
            // or everything was invalidated.
            if ((dirtyFlags & 0xcL) != 0) {

                if (viewModel != null) {
                    // read viewModel.carName
                    viewModelCarName = viewModel.carName;
                    // read viewModel.kilometrageText()
                    viewModelKilometrageText = viewModel.kilometrageText();
                    // read viewModel.kilometrageHint()
                    viewModelKilometrageHint = viewModel.kilometrageHint();
                    // read viewModel.costsText()
                    viewModelCostsText = viewModel.costsText();
                    // read viewModel.fuelAmountText()
                    viewModelFuelAmountText = viewModel.fuelAmountText();
                }
            }
                if (viewModel != null) {
                    // read viewModel.getRefill()
                    refill = viewModel.getRefill();
                }
                // Moves the observation in slot 0 to the current refill and drops any earlier one;
                // a null refill clears the slot.
                updateRegistration(0, refill);


                // 0xd adds the refill bit, so a refill change reloads the date and station name,
                // while a fuel-only change (0x2) skips them.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (refill != null) {
                            // read viewModel.getRefill().getDateText()
                            refillDateText = refill.getDateText();
                            // read viewModel.getRefill().getStationName()
                            refillStationName = refill.getStationName();
                        }
                }
                if (refill != null) {
                    // read viewModel.getRefill().getFuel()
                    refillFuel = refill.getFuel();
                }
                // Does the same for the fuel in slot 1; this runs on every pass because a
                // different refill can carry a different fuel.
                updateRegistration(1, refillFuel);


                if (refillFuel != null) {
                    // read viewModel.getRefill().getFuel().getUiName()
                    refillFuelUiName = refillFuel.getUiName();
                }
        }
        // Example: with only 0x2 set, 0x2 & 0xc and 0x2 & 0xd are both 0, so only totalText below
        // is written, with the new fuel name.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.fromInput, viewModelCostsText);
            // The costs text is also used as this input's hint.
            this.fromInput.setHint(viewModelCostsText);
            TextViewBindingAdapter.setText(this.literInput, viewModelFuelAmountText);
            TextViewBindingAdapter.setText(this.kilometrageInput, viewModelKilometrageText);
            this.kilometrageInput.setHint(viewModelKilometrageHint);
            TextViewBindingAdapter.setText(this.carNameView, viewModelCarName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.priceText, refillDateText);
            TextViewBindingAdapter.setText(this.costInput, refillStationName);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            TextViewBindingAdapter.setText(this.totalText, refillFuelUiName);
        }
    }
    // bits of the bindings that still need to be refreshed
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
