/*
 * Holds typed references to the search-filter panel, whose root is a LinearLayout. The static bind
 * method looks up five child views by id in a fixed order, reuses the root itself as
 * searchFiltersLayout, and passes all of them to the constructor, which only stores them. If any
 * lookup returns null, no instance is made and a NullPointerException names the id that was not
 * found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.ralvatia.R;

public final class SearchFiltersBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final TextView hideSearchFilters;

  @NonNull
  public final LinearLayout otherElectricSearchFilters;

  @NonNull
  public final LinearLayout otherFuelSearchFilters;

  @NonNull
  public final LinearLayout searchFiltersLayout;

  @NonNull
  public final TextView searchFilterTitle;

  public SearchFiltersBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView contentScrollView, @NonNull TextView hideSearchFilters,
      @NonNull LinearLayout otherElectricSearchFilters,
      @NonNull LinearLayout otherFuelSearchFilters, @NonNull LinearLayout searchFiltersLayout,
      @NonNull TextView searchFilterTitle) {
    this.rootView = rootView;
    this.contentScrollView = contentScrollView;
    this.hideSearchFilters = hideSearchFilters;
    this.otherElectricSearchFilters = otherElectricSearchFilters;
    this.otherFuelSearchFilters = otherFuelSearchFilters;
    this.searchFiltersLayout = searchFiltersLayout;
    this.searchFilterTitle = searchFilterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout or the casts throw ClassCastException. Lookups use
   * ViewBindings.findChildViewById, which searches only below rootView, and a found view of the
   * wrong class fails at its assignment.
   */
  @NonNull
  public static SearchFiltersBinding bind(@NonNull View rootView) {
    // Keeps the id of the latest lookup so the error path can name the view that was absent.
    int id;
    missingId: {
      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.hideSearchFilters;
      TextView hideSearchFilters = ViewBindings.findChildViewById(rootView, id);
      if (hideSearchFilters == null) {
        break missingId;
      }

      id = R.id.otherElectricSearchFilters;
      LinearLayout otherElectricSearchFilters = ViewBindings.findChildViewById(rootView, id);
      if (otherElectricSearchFilters == null) {
        break missingId;
      }

      id = R.id.otherFuelSearchFilters;
      LinearLayout otherFuelSearchFilters = ViewBindings.findChildViewById(rootView, id);
      if (otherFuelSearchFilters == null) {
        break missingId;
      }

      // The root fills this field because findChildViewById never matches the root itself;
      // searchFiltersLayout and rootView are therefore the same object.
      LinearLayout searchFiltersLayout = (LinearLayout) rootView;

      id = R.id.searchFilterTitle;
      TextView searchFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterTitle == null) {
        break missingId;
      }

      return new SearchFiltersBinding((LinearLayout) rootView, contentScrollView, hideSearchFilters,
          otherElectricSearchFilters, otherFuelSearchFilters, searchFiltersLayout,
          searchFilterTitle);
    }
    // Example: if otherFuelSearchFilters is absent, the block breaks with id still set to
    // R.id.otherFuelSearchFilters, and only that name appears in the message even if
    // searchFilterTitle is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
