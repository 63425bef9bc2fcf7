/*
 * Collects the search screen's views into typed fields, so fragment code can reach the location
 * search bar, the range slider, the result and saved lists, and the route, favorite and history
 * sections without lookups. bind walks a fixed list of IDs on the root in order, stops at the
 * first absent view and reports its resource name in a NullPointerException. The root itself
 * serves as searchContainer, so that field and rootView point to the same LinearLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.views.ClearableAutoCompleteTextView;
import app.views.ExpandableHeightRecyclerView;

import com.google.android.material.slider.Slider;

import de.ralvatia.R;

public final class SearchFragmentBinding implements ViewBinding {
  /**
   * The root of the layout; the same object is also stored in searchContainer.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView addRouteButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView currentPositionButton;

  @NonNull
  public final TextView favoritesTitle;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final ClearableAutoCompleteTextView locationSearchBar;

  /**
   * Not a separate child view: bind passes the root here.
   */
  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final TextView noRoutesTextView;

  @NonNull
  public final TextView routesTitle;

  @NonNull
  public final LinearLayout savedRoutesView;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final ExpandableHeightRecyclerView searchFavorites;

  @NonNull
  public final ExpandableHeightRecyclerView searchHistory;

  @NonNull
  public final Slider searchRangeSlider;

  @NonNull
  public final TextView searchRangeTextView;

  @NonNull
  public final ExpandableHeightRecyclerView searchResults;

  @NonNull
  public final ExpandableHeightRecyclerView searchRoutes;

  @NonNull
  public final TextView searchTitle;

  /**
   * Stores references only, with no lookups or checks. Callers other than bind must supply
   * non-null views that match the layout.
   */
  public SearchFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addRouteButton, @NonNull TextView cancelButton,
      @NonNull TextView currentPositionButton, @NonNull TextView favoritesTitle,
      @NonNull TextView historyTitle, @NonNull ClearableAutoCompleteTextView locationSearchBar,
      @NonNull LinearLayout searchContainer, @NonNull TextView noRoutesTextView,
      @NonNull TextView routesTitle, @NonNull LinearLayout savedRoutesView,
      @NonNull TextView searchButton, @NonNull ExpandableHeightRecyclerView searchFavorites,
      @NonNull ExpandableHeightRecyclerView searchHistory, @NonNull Slider searchRangeSlider,
      @NonNull TextView searchRangeTextView, @NonNull ExpandableHeightRecyclerView searchResults,
      @NonNull ExpandableHeightRecyclerView searchRoutes, @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.addRouteButton = addRouteButton;
    this.cancelButton = cancelButton;
    this.currentPositionButton = currentPositionButton;
    this.favoritesTitle = favoritesTitle;
    this.historyTitle = historyTitle;
    this.locationSearchBar = locationSearchBar;
    this.searchContainer = searchContainer;
    this.noRoutesTextView = noRoutesTextView;
    this.routesTitle = routesTitle;
    this.savedRoutesView = savedRoutesView;
    this.searchButton = searchButton;
    this.searchFavorites = searchFavorites;
    this.searchHistory = searchHistory;
    this.searchRangeSlider = searchRangeSlider;
    this.searchRangeTextView = searchRangeTextView;
    this.searchResults = searchResults;
    this.searchRoutes = searchRoutes;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block ends early at the first lookup that returns null. id is reassigned before
    // each lookup, so after the break it names exactly the view that failed. Example: if
    // add_route_button exists but cancelButton does not, the message ends with cancelButton's
    // resource name.
    missingId: {
      id = R.id.add_route_button;
      ImageView addRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (addRouteButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.currentPositionButton;
      TextView currentPositionButton = ViewBindings.findChildViewById(rootView, id);
      if (currentPositionButton == null) {
        break missingId;
      }

      id = R.id.favoritesTitle;
      TextView favoritesTitle = ViewBindings.findChildViewById(rootView, id);
      if (favoritesTitle == null) {
        break missingId;
      }

      id = R.id.historyTitle;
      TextView historyTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.locationSearchBar;
      // findChildViewById returns its result typed by the variable it is assigned to, so a view of
      // another class at this ID fails with ClassCastException rather than null.
      ClearableAutoCompleteTextView locationSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (locationSearchBar == null) {
        break missingId;
      }

      // No lookup is made for the container, because the root is reused. This step cannot hit the
      // error path, though the cast requires the root to be a LinearLayout.
      LinearLayout searchContainer = (LinearLayout) rootView;

      id = R.id.no_routes_textview;
      TextView noRoutesTextView = ViewBindings.findChildViewById(rootView, id);
      if (noRoutesTextView == null) {
        break missingId;
      }

      id = R.id.routes_title;
      TextView routesTitle = ViewBindings.findChildViewById(rootView, id);
      if (routesTitle == null) {
        break missingId;
      }

      id = R.id.saved_routes_view;
      // A LinearLayout child that is separate from the root container.
      LinearLayout savedRoutesView = ViewBindings.findChildViewById(rootView, id);
      if (savedRoutesView == null) {
        break missingId;
      }

      id = R.id.searchButton;
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchFavorites;
      // Four ExpandableHeightRecyclerView lists follow: favorites, history, results and routes. If
      // any one is absent, the bind stops with that list's own ID.
      ExpandableHeightRecyclerView searchFavorites = ViewBindings.findChildViewById(rootView, id);
      if (searchFavorites == null) {
        break missingId;
      }

      id = R.id.searchHistory;
      ExpandableHeightRecyclerView searchHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchHistory == null) {
        break missingId;
      }

      id = R.id.search_range_slider;
      // Only the reference to the Material Slider is taken; its value and labels are not touched
      // here.
      Slider searchRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (searchRangeSlider == null) {
        break missingId;
      }

      id = R.id.search_range_text_view;
      TextView searchRangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchRangeTextView == null) {
        break missingId;
      }

      id = R.id.searchResults;
      ExpandableHeightRecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.searchRoutes;
      ExpandableHeightRecyclerView searchRoutes = ViewBindings.findChildViewById(rootView, id);
      if (searchRoutes == null) {
        break missingId;
      }

      id = R.id.searchTitle;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // Reached only when all 17 child lookups succeed. rootView is passed twice, once as the root
      // and once as searchContainer.
      return new SearchFragmentBinding((LinearLayout) rootView, addRouteButton, cancelButton,
          currentPositionButton, favoritesTitle, historyTitle, locationSearchBar, searchContainer,
          noRoutesTextView, routesTitle, savedRoutesView, searchButton, searchFavorites,
          searchHistory, searchRangeSlider, searchRangeTextView, searchResults, searchRoutes,
          searchTitle);
    }
    // getResourceName returns the full package:type/entry name of the ID. The NullPointerException
    // that follows means callers never receive a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
