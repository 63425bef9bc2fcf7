/*
 * Declares the views of the refill screen (a container, four clearable auto-complete inputs, a
 * price text and a total text) together with the bindable refill view model that a concrete
 * subclass applies to them. The static inflate methods build the tree from
 * R.layout.car_refill_activity and cast it to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.models.RefillViewModel;
import app.views.ClearableAutoCompleteTextView;

import de.ralvatia.R;

public abstract class RefillActivityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ClearableAutoCompleteTextView fromInput;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final ClearableAutoCompleteTextView literInput;
    @NonNull
    public final ClearableAutoCompleteTextView kilometrageInput;
    @NonNull
    public final ClearableAutoCompleteTextView costInput;
    @NonNull
    public final TextView totalText;
    @Bindable
    public RefillViewModel viewModel;

    /**
     * A subclass passes views it has already located in the inflated tree. The four inputs (from,
     * liter, kilometrage, cost) share one type, so swapping them in the subclass call would still
     * compile but would wire the wrong fields.
     */
    public RefillActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, ClearableAutoCompleteTextView fromInput, TextView priceText, ClearableAutoCompleteTextView literInput, ClearableAutoCompleteTextView kilometrageInput, ClearableAutoCompleteTextView costInput, TextView totalText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.fromInput = fromInput;
        this.priceText = priceText;
        this.literInput = literInput;
        this.kilometrageInput = kilometrageInput;
        this.costInput = costInput;
        this.totalText = totalText;
    }

    public abstract void setViewModel(@Nullable RefillViewModel viewModel);

    @NonNull
    public static RefillActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RefillActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false. The caller therefore gets a detached
        // root and must attach it itself, for example as a screen's content.
        return (RefillActivityBinding)inflateInternal(inflater, R.layout.car_refill_activity, null, false, component);
    }
}
