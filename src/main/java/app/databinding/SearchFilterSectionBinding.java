/*
 * Keeps references to the four views of a filter section (hide button, container, recycler view
 * and title) for a subclass that finds them and passes them in. It adds no variables and no
 * binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchFilterSectionBinding extends ViewDataBinding {
    @NonNull
    public final TextView hideButton;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;

    public SearchFilterSectionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView hideButton, LinearLayout container, RecyclerView recyclerView, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hideButton = hideButton;
        this.container = container;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }
}
