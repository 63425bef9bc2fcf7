// Stand-in for the data-binding runtime (androidx.viewbinding is not served): a generated binding's root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Implemented by every generated binding; gives the root view of its layout. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
