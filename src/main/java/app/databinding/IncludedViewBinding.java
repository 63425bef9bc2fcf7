/*
 * Wraps any included view as a view binding, keeping only its root and accepting any View
 * subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludedViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public IncludedViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedViewBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly, because nothing else in bind would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludedViewBinding(rootView);
  }
}
