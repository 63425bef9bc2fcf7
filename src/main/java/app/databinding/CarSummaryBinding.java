/*
 * Fills a car summary with nine text values read from a car: name, date, starting kilometrage with
 * suffix, latest kilometrage, average consumption, total costs, and minimum, maximum and average
 * cost per liter. setCar stores the car, sets bit 0 of the dirty mask and requests a rebind, while
 * invalidateAll sets bit 1. executeBindings takes and clears the mask under the lock and, when
 * either bit is set, reads every text from the car and pushes it to its view. No views are found
 * by id, so all ten slots come from tags in the layout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.models.Car;

public class CarSummaryBinding extends CarSummaryBaseBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Not initialised at declaration. The constructor sets it to -1 after the super call, and
     * invalidateAll then replaces that with 2.
     */
    public long mDirtyFlags;

    public CarSummaryBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, mapBindings(component, view, 10, sIncludes, sViewsWithIds));
    }

    public CarSummaryBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The arguments take slots 0, 1, 7, 9, 8, 6, 4, 5, 3 and 2 in that order. Slot numbers and
        // parameter positions differ, so both must be kept in step with the parent constructor.
        super(component, view, 0, (LinearLayout) bindings[0], (TextView) bindings[1], (TextView) bindings[7], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[6], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[2]);
        this.mDirtyFlags = -1L;
        // Each of the ten views has its tag reset once its slot has been filled.
        this.root.setTag((Object)null);
        this.nameText.setTag((Object)null);
        this.avgCostsPerLiterText.setTag((Object)null);
        this.maxCostsPerLiterText.setTag((Object)null);
        this.minCostsPerLiterText.setTag((Object)null);
        this.totalCostsText.setTag((Object)null);
        this.latestKilometrageText.setTag((Object)null);
        this.averageConsumptionText.setTag((Object)null);
        this.startKilometrageTextWithSuffix.setTag((Object)null);
        this.dateText.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void setCar(@Nullable Car car) {
        this.car = car;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        String minCostsPerLiterTextGetMinCostsPerLiterText = null;
        String maxCostsPerLiterTextGetMaxCostsPerLiterText = null;
        String averageConsumptionTextGetAverageConsumptionText = null;
        String startKilometrageTextWithSuffixGetStartKilometrageTextWithSuffix = null;
        String totalCostsTextGetTotalCostsText = null;
        String latestKilometrageTextGetLatestKilometrageText = null;
        String dateTextGetDateText = null;
        String avgCostsPerLiterTextGetAvgCostsPerLiterText = null;
        String nameTextGetName = null;
        long dirtyFlags;
        // Because the read and the clear happen under one lock, a setCar that lands afterwards
        // sets bit 0 again and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        Car car = this.car;
        // Mask 3 tests both bits. After the constructor the mask is 2, and 2 & 3 = 2, so the first
        // pass runs even before any car is set.
        if ((dirtyFlags & 3) != 0) {
            // With a null car all nine getters are skipped, and each view receives null.
            if (car != null) {
                nameTextGetName = car.getName();
                minCostsPerLiterTextGetMinCostsPerLiterText = car.getMinCostsPerLiterText();
                averageConsumptionTextGetAverageConsumptionText = car.getAverageConsumptionText();
                startKilometrageTextWithSuffixGetStartKilometrageTextWithSuffix = car.getStartKilometrageTextWithSuffix();
                totalCostsTextGetTotalCostsText = car.getTotalCostsText();
                latestKilometrageTextGetLatestKilometrageText = car.getLatestKilometrageText();
                dateTextGetDateText = car.getDateText();
                avgCostsPerLiterTextGetAvgCostsPerLiterText = car.getAvgCostsPerLiterText();
                maxCostsPerLiterTextGetMaxCostsPerLiterText = car.getMaxCostsPerLiterText();
            }
        }

        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameTextGetName);
            TextViewBindingAdapter.setText(this.avgCostsPerLiterText, avgCostsPerLiterTextGetAvgCostsPerLiterText);
            TextViewBindingAdapter.setText(this.maxCostsPerLiterText, maxCostsPerLiterTextGetMaxCostsPerLiterText);
            TextViewBindingAdapter.setText(this.minCostsPerLiterText, minCostsPerLiterTextGetMinCostsPerLiterText);
            TextViewBindingAdapter.setText(this.totalCostsText, totalCostsTextGetTotalCostsText);
            TextViewBindingAdapter.setText(this.latestKilometrageText, latestKilometrageTextGetLatestKilometrageText);
            TextViewBindingAdapter.setText(this.averageConsumptionText, averageConsumptionTextGetAverageConsumptionText);
            TextViewBindingAdapter.setText(this.startKilometrageTextWithSuffix, startKilometrageTextWithSuffixGetStartKilometrageTextWithSuffix);
            TextViewBindingAdapter.setText(this.dateText, dateTextGetDateText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from a setCar or invalidateAll until the next executeBindings clears the
        // mask.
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
        // Variable id 1 is the car. Any other id is refused with false and the car is left
        // unchanged.
        if (1 == variableId) {
            this.setCar((Car)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
