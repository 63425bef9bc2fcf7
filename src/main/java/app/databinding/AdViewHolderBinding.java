/*
 * Wraps an inflated view and its one ad child, found by ID, so callers reach the ad view through a
 * typed field instead of a lookup. bind builds the pair, or throws when the child is absent.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsalix.adIntegration.MelsalixAdView;

import de.ralvatia.R;

public final class AdViewHolderBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MelsalixAdView adViewHolder;

  public AdViewHolderBinding(@NonNull View rootView, @NonNull MelsalixAdView adViewHolder) {
    this.rootView = rootView;
    this.adViewHolder = adViewHolder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the error path while id still holds the ID
    // that was not found, so the message ends with the full resource name of adViewHolder.
    missingId: {
      id = R.id.adViewHolder;
      MelsalixAdView adViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (adViewHolder == null) {
        break missingId;
      }

      return new AdViewHolderBinding((View) rootView, adViewHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
