/*
 * Declares a grid item that holds one image view and a bindable service, which a concrete subclass
 * receives through setService. The inflate methods create R.layout.service_grid_item, optionally
 * attach it to the given parent, and cast the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.models.Service;

import de.ralvatia.R;

public abstract class ServiceGridItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @Bindable
    public Service service;

    public ServiceGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    public abstract void setService(@Nullable Service service);

    @NonNull
    public static ServiceGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the process-wide default component so callers need not supply one. The
        // four-argument form it calls is deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ServiceGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ServiceGridItemBinding)inflateInternal(inflater, R.layout.service_grid_item, root, attachToRoot, component);
    }
}
