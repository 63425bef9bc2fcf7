/*
 * Holds the views of a search filter section that has nothing to bind: a root container, plus a
 * title text, a hide button and a recycler view found by id. The dirty mask only records that a
 * pass is pending. executeBindings clears it and writes nothing to the views.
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
import androidx.recyclerview.widget.RecyclerView;

import de.ralvatia.R;

public class SearchFilterListBinding extends SearchFilterSectionBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    public SearchFilterListBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    public SearchFilterListBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 0 is the container, slot 1 the title, slot 2 the hide button and slot 3 the
        // recycler view. They are passed in the order the parent constructor expects, which
        // differs from slot order.
        super(component, view, 0, (TextView) bindings[2], (LinearLayout) bindings[0], (RecyclerView) bindings[3], (TextView) bindings[1]);
        this.container.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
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
            // Bit 0 is the only flag. It is set here and at construction, and is cleared solely by
            // executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables declared, any id is reported as set and nothing is stored.
        return true;
    }

    static {
        sViewsWithIds.put(R.id.searchFilterTitle, 1);
        sViewsWithIds.put(R.id.hideSearchFilter, 2);
        sViewsWithIds.put(R.id.searchFilterRecyclerView, 3);
    }
}
