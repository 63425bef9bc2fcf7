/*
 * Binds one refill to a list-item layout: text views get the refill's formatted values, and
 * several views are shown or hidden by the refill's hasFuel, hasCosts and hasStationName results.
 * setRefill registers the refill as observed slot 0, and executeBindings registers its fuel as
 * slot 1, so in-place changes to either schedule a rebind. The dirty bits are 0x1 when the refill
 * is set or changed, 0x2 when the fuel changes and 0x4 for a full invalidation. Mask 0x5 gates the
 * refill's own values, and 0x7 gates the fuel name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class RefillItemBinding extends RefillItemBase  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(de.ralvatia.R.id.notifications_list_item, 13);
        // Two views found by id get slots 13 and 14 of the array.
        viewIds.put(de.ralvatia.R.id.txtRefuellingNo, 14);
    }
    @NonNull
    public final android.widget.TextView refuellingNoView;
    @NonNull
    public final android.widget.TextView costsView;
    @NonNull
    public final android.widget.TextView kilometrageView;
    @NonNull
    public final android.widget.TextView consumptionView;

    public RefillItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots, indices 0 to 14, which match the highest index cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewIds));
    }
    public RefillItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: the refill and its fuel.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            );
        // Each setTag(null) removes the binding tag that mapBindings used to locate that view.
        this.rootLayout.setTag(null);
        // The views kept in this class rather than in the base class are bound too, mostly for
        // visibility.
        this.refuellingNoView = (android.widget.TextView) bindings[1];
        this.refuellingNoView.setTag(null);
        this.costsView = (android.widget.TextView) bindings[11];
        this.costsView.setTag(null);
        this.consumptionValue.setTag(null);
        this.costsPerLiterValue.setTag(null);
        this.dateValue.setTag(null);
        this.fuelAmountValue.setTag(null);
        this.fuelNameValue.setTag(null);
        this.kilometrageValue.setTag(null);
        this.kilometrageView = (android.widget.TextView) bindings[7];
        this.kilometrageView.setTag(null);
        this.consumptionView = (android.widget.TextView) bindings[9];
        this.consumptionView.setTag(null);
        this.stationNameValue.setTag(null);
        this.tripKilometrageValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both 0x5 and 0x7, so a full invalidation reruns every step of
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any dirty bit is set; executeBindings clears all bits at once.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {
            // The cast throws ClassCastException for a value that is not a Refill; any id other
            // than 4 returns false.
            setRefill((app.models.Refill) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRefill(@Nullable app.models.Refill Refill) {
        // Moves the observation in slot 0 from the previous refill to this one; passing null
        // clears it.
        updateRegistration(0, Refill);
        this.refill = Refill;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        // Requesting a rebind leaves the actual view updates to executeBindings instead of writing
        // them here.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the refill registered in setRefill; slot 1 is the fuel registered in
                // executeBindings.
                return onRefillChanged((app.models.Refill) object, fieldId);
            case 1 :
                return onFuelChanged((app.models.IdNamePair) object, fieldId);
        }
        return false;
    }
    public final boolean onRefillChanged(app.models.Refill Refill, int fieldId) {
        // Only fieldId 0 marks the refill dirty; notifications for single properties return false
        // and are ignored.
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
        // A fuel change sets 0x2, which reaches only the 0x7 step, so only the fuel name is
        // refreshed.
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
            // The flags are copied and cleared under the lock, so updates arriving during this
            // pass are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.models.Refill refill = this.refill;
        java.lang.String javaLangIntegerToString = null;
        int refillHasCostsVISIBLEGONE = 0;
        int refillHasFuelVISIBLEGONE = 0;
        int refillHasStationNameVISIBLEGONE = 0;
        java.lang.String refillFuelAmountText = null;
        boolean refillHasFuel = false;
        java.lang.String refillStationName = null;
        int refillIndex = 0;
        java.lang.String refillCostsPerLiter = null;
        java.lang.String refillTripKilometrageText = null;
        boolean refillHasCosts = false;
        java.lang.String refillConsumptionText = null;
        java.lang.String refillKilometrageText = null;
        boolean refillHasStationName = false;
        app.models.IdNamePair refillFuel = null;
        java.lang.String refillDateText = null;
        java.lang.String refillFuelUiName = null;

        // 0x7 means anything is dirty; the nested 0x5 block reads the refill only when it was set,
        // changed or invalidated.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x5L) != 0) {

                    // With a null refill, every string stays null, the three flags stay false and
                    // the index stays 0, so texts are cleared, the gated views become GONE and the
                    // number view shows "0".
                    if (refill != null) {
                        // read refill.getFuelAmountText()
                        refillFuelAmountText = refill.getFuelAmountText();
                        // read refill.hasFuel()
                        refillHasFuel = refill.hasFuel();
                        // read refill.getStationName()
                        refillStationName = refill.getStationName();
                        // read refill.index
                        refillIndex = refill.index;
                        // read refill.getCostsPerLiter()
                        refillCostsPerLiter = refill.getCostsPerLiter();
                        // read refill.getTripKilometrageText()
                        refillTripKilometrageText = refill.getTripKilometrageText();
                        // read refill.hasCosts()
                        refillHasCosts = refill.hasCosts();
                        // read refill.getConsumptionText()
                        refillConsumptionText = refill.getConsumptionText();
                        // read refill.getKilometrageText()
                        refillKilometrageText = refill.getKilometrageText();
                        // read refill.hasStationName()
                        refillHasStationName = refill.hasStationName();
                        // read refill.getDateText()
                        refillDateText = refill.getDateText();
                    }
                if((dirtyFlags & 0x5L) != 0) {
                    if(refillHasFuel) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(refillHasCosts) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(refillHasStationName) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                    // read hasFuel ? View.VISIBLE : View.GONE
                    refillHasFuelVISIBLEGONE = ((refillHasFuel) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Integer.toString(refill.index)
                    javaLangIntegerToString = java.lang.Integer.toString(refillIndex);
                    // read hasCosts ? View.VISIBLE : View.GONE
                    refillHasCostsVISIBLEGONE = ((refillHasCosts) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read hasStationName ? View.VISIBLE : View.GONE
                    refillHasStationNameVISIBLEGONE = ((refillHasStationName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // This runs on every pass, including a fuel-only one, because the fuel is reached
            // through the current refill.
            if (refill != null) {
                // read refill.getFuel()
                refillFuel = refill.getFuel();
            }
            // Moves observation slot 1 to this fuel; when the refill or its fuel is null, the slot
            // is cleared.
            updateRegistration(1, refillFuel);


            if (refillFuel != null) {
                // read refill.getFuel().getUiName()
                refillFuelUiName = refillFuel.getUiName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Visibility is paired as written: costsView follows hasStationName, kilometrageView
            // and fuelNameValue follow hasFuel, and consumptionView and costsPerLiterValue follow
            // hasCosts.
            this.costsView.setVisibility(refillHasStationNameVISIBLEGONE);
            TextViewBindingAdapter.setText(this.consumptionValue, refillConsumptionText);
            TextViewBindingAdapter.setText(this.costsPerLiterValue, refillCostsPerLiter);
            // GONE, unlike INVISIBLE, makes the view take no layout space.
            this.costsPerLiterValue.setVisibility(refillHasCostsVISIBLEGONE);
            TextViewBindingAdapter.setText(this.dateValue, refillDateText);
            TextViewBindingAdapter.setText(this.fuelAmountValue, refillFuelAmountText);
            this.fuelNameValue.setVisibility(refillHasFuelVISIBLEGONE);
            TextViewBindingAdapter.setText(this.kilometrageValue, refillKilometrageText);
            this.kilometrageView.setVisibility(refillHasFuelVISIBLEGONE);
            this.consumptionView.setVisibility(refillHasCostsVISIBLEGONE);
            TextViewBindingAdapter.setText(this.stationNameValue, refillStationName);
            this.stationNameValue.setVisibility(refillHasStationNameVISIBLEGONE);
            TextViewBindingAdapter.setText(this.tripKilometrageValue, refillTripKilometrageText);
            // Example: a refill whose index is 12 shows "12" here.
            TextViewBindingAdapter.setText(this.refuellingNoView, javaLangIntegerToString);
        }
        // Any of the three bits rewrites the fuel name; dirtyFlags of 0x2 alone skips the block
        // above and reaches only this one.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.fuelNameValue, refillFuelUiName);
        }
    }
    // bits of the bindings that still need to be refreshed
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
