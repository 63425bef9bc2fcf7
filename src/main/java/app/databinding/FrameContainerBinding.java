/*
 * Wraps a FrameLayout as a ViewBinding whose root and content fields both point to that same
 * layout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameContainerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final FrameLayout contentLayout;

    public FrameContainerBinding(@NonNull FrameLayout rootLayout,
                                  @NonNull FrameLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A view that is not a FrameLayout throws ClassCastException here; the check above turns a
        // null view into a NullPointerException named "rootView" first.
        FrameLayout layout = (FrameLayout)rootView;
        return new FrameContainerBinding(layout, layout);
    }

}
