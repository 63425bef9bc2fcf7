/*
 * Holds typed references to a teaser row whose root is a LinearLayout: two images and a text view
 * found by id, plus the root reused as teaserContainer. The static bind method finds them in order
 * and passes them to the constructor, which only stores them; a missing id ends in a
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.ralvatia.R;

public final class TeaserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView buttonChevron;

  @NonNull
  public final ImageView flizziIcon;

  @NonNull
  public final LinearLayout teaserContainer;

  @NonNull
  public final TextView teaserText;

  public TeaserBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonChevron,
      @NonNull ImageView flizziIcon, @NonNull LinearLayout teaserContainer,
      @NonNull TextView teaserText) {
    this.rootView = rootView;
    this.buttonChevron = buttonChevron;
    this.flizziIcon = flizziIcon;
    this.teaserContainer = teaserContainer;
    this.teaserText = teaserText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeaserBinding bind(@NonNull View rootView) {
    // Holds the latest looked-up id so the error path reports the view that was absent.
    int id;
    missingId: {
      id = R.id.button_chevron;
      ImageView buttonChevron = ViewBindings.findChildViewById(rootView, id);
      if (buttonChevron == null) {
        break missingId;
      }

      id = R.id.flizzi_icon;
      ImageView flizziIcon = ViewBindings.findChildViewById(rootView, id);
      if (flizziIcon == null) {
        break missingId;
      }

      // The root fills this field because findChildViewById searches only below the root;
      // teaserContainer and rootView are the same object, and a root that is not a LinearLayout
      // throws ClassCastException.
      LinearLayout teaserContainer = (LinearLayout) rootView;

      id = R.id.teaser_text;
      TextView teaserText = ViewBindings.findChildViewById(rootView, id);
      if (teaserText == null) {
        break missingId;
      }

      return new TeaserBinding((LinearLayout) rootView, buttonChevron, flizziIcon, teaserContainer,
          teaserText);
    }
    // Lookups stop at the first gap, so only that one id is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
