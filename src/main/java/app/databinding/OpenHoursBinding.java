/*
 * Holds the opening-hours layout's expandable list and text view, looked up by ID from a root that
 * must be a LinearLayout. bind looks the two children up in order and stops at the first one that
 * is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.ralvatia.R;

public final class OpenHoursBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExpandableListView openHoursListView;

  @NonNull
  public final TextView openTimesTextView;

  public OpenHoursBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView openHoursListView, @NonNull TextView openTimesTextView) {
    this.rootView = rootView;
    this.openHoursListView = openHoursListView;
    this.openTimesTextView = openTimesTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenHoursBinding bind(@NonNull View rootView) {
    int id;
    // On the first failed lookup, id still holds that view's resource ID, so the exception names
    // it. openHoursListView is checked before openTimesTextView.
    missingId: {
      id = R.id.openHoursListView;
      ExpandableListView openHoursListView = ViewBindings.findChildViewById(rootView, id);
      if (openHoursListView == null) {
        break missingId;
      }

      id = R.id.openTimesTextView;
      TextView openTimesTextView = ViewBindings.findChildViewById(rootView, id);
      if (openTimesTextView == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of any other type throws ClassCastException here.
      return new OpenHoursBinding((LinearLayout) rootView, openHoursListView, openTimesTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
