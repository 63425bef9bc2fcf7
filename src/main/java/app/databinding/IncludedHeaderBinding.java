/*
 * Wraps an included header's root FrameLayout as a view binding that has no child views of its
 * own.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludedHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public IncludedHeaderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedHeaderBinding bind(@NonNull View rootView) {
    // A null root fails at once with a message naming the parameter, and a root that is not a
    // FrameLayout fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludedHeaderBinding((FrameLayout) rootView);
  }
}
