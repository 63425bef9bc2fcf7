/*
 * Renders a car on a card. setCar stores the car and marks it dirty, and a later executeBindings
 * reads the name, latest kilometrage and average consumption text from the car and writes them
 * into three text views. A long bit mask, guarded by the object lock, records what is stale: bit 0
 * means a new car and bit 1 means a full invalidation. Layout lookup fills five slots, and the
 * icon slot comes from the view whose id is buttonAddRefill.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.models.Car;

import de.ralvatia.R;

public class CarCardBinding extends CarBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CardView mboundView0;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 2.
     */
    public long mDirtyFlags = -1L;

    public CarCardBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, mapBindings(component, view, 5, sIncludes, sViewsWithIds));
    }

    public CarCardBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 0 is the card root, slots 1 to 3 are the name, kilometrage and consumption texts,
        // and slot 4 is the view registered under buttonAddRefill, passed on as the icon.
        super(component, view, 0, (ImageView) bindings[4], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag((Object)null);
        this.nameText.setTag((Object)null);
        this.kilometrageText.setTag((Object)null);
        this.consumptionText.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void setCar(@Nullable Car car) {
        this.car = car;
        // Locked because executeBindings reads and clears the mask under the same lock, so the bit
        // set here cannot be lost between that read and the clear.
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        String nameTextGetName = null;
        String consumptionTextGetAverageConsumptionText = null;
        String kilometrageTextGetLatestKilometrageText = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        Car car = this.car;
        // Mask 3 tests both bits. After setCar alone the mask is 1, and 1 & 3 = 1, so the texts
        // refresh. After invalidateAll it is 2, which also passes. With a null car the three
        // strings stay null and are passed on as null.
        if ((dirtyFlags & 3) != 0) {
            if (car != null) {
                kilometrageTextGetLatestKilometrageText = car.getLatestKilometrageText();
                nameTextGetName = car.getName();
                consumptionTextGetAverageConsumptionText = car.getAverageConsumptionText();
            }
        }

        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameTextGetName);
            TextViewBindingAdapter.setText(this.kilometrageText, kilometrageTextGetLatestKilometrageText);
            TextViewBindingAdapter.setText(this.consumptionText, consumptionTextGetAverageConsumptionText);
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
        // Only variable id 1 is accepted, and the cast fails for an object that is not a Car. Any
        // other id returns false and changes nothing.
        if (1 == variableId) {
            this.setCar((Car)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    static {
        sViewsWithIds.put(R.id.buttonAddRefill, 4);
    }
}
