/*
 * Binds a service to a layout made of a linear layout root and one image view, and observes the
 * service as its single local field. onFieldChange routes changes on field slot 0 to
 * onServiceChanged, which marks bit 0 dirty only when the whole object is reported changed.
 * executeBindings then just clears the mask and leaves the image untouched.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.models.Service;

import de.ralvatia.R;

public class ServiceImageBinding extends ServiceGridItemBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final LinearLayout mboundView0;
    public long mDirtyFlags = -1L;

    public ServiceImageBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, mapBindings(component, view, 2, sIncludes, sViewsWithIds));
    }

    public ServiceImageBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The 1 is the count of observed local fields, which gives the service the slot 0 that
        // onFieldChange checks. The image comes from slot 1 of two.
        super(component, view, 1, (ImageView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void setService(@Nullable Service service) {
        this.service = service;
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
        switch(localFieldId) {
        case 0:
            return this.onServiceChanged((Service)object, fieldId);
        default:
            return false;
        }
    }

    public final boolean onServiceChanged(Service oldService, int fieldId) {
        // Field id 0 reports a change of the whole object. A single-property change arrives with
        // another id, returns false and leaves the mask as it was.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the service, and any other id returns false.
        if (6 == variableId) {
            this.setService((Service)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
