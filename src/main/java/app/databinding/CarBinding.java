/*
 * Declares the views of the car layout (a name text, a kilometrage text, a consumption text and an
 * image) and the bindable car that a concrete subclass renders into them. The static inflate
 * methods inflate R.layout.car and cast the result, so they work only when that layout is bound to
 * a subclass of this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.models.Car;

import de.ralvatia.R;

public abstract class CarBinding extends ViewDataBinding {
    @NonNull
    public final TextView consumptionText;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView kilometrageText;
    @Bindable
    public Car car;
    @NonNull
    public final TextView nameText;

    /**
     * A subclass passes views it has already located in the inflated tree. The superclass receives
     * the component, the root view and the count of observed local fields.
     */
    public CarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView nameText, TextView kilometrageText, TextView consumptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.nameText = nameText;
        this.kilometrageText = kilometrageText;
        this.consumptionText = consumptionText;
    }

    public abstract void setCar(@Nullable Car car);

    @NonNull
    public static CarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CarBinding)inflateInternal(inflater, R.layout.car, root, attachToRoot, component);
    }
}
