/*
 * Declares the views of a station search screen (content area, included filter header, progress
 * bar, title and result list) together with two bindable inputs, a search profile and a station.
 * The constructor only stores references. Pushing the bound values into the views is left to the
 * subclass that implements the two setters.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.models.profile.SearchProfile;
import app.models.station.Station;

public abstract class StationSearchBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout content;

  /**
   * A nested binding for the included header layout, so the header's own views are reached through
   * it.
   */
  @NonNull
  public final IncludedHeaderBinding filtersInclude;

  @NonNull
  public final LinearLayout container;

  /**
   * A bindable input read by the subclass; it may be null, because its setter accepts null.
   */
  @Bindable
  public SearchProfile mSearchProfile;

  @Bindable
  public Station mStation;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView searchResultsTitle;

  @NonNull
  public final RecyclerView searchRecycler;

  /**
   * Parameter order differs from field order: container is the last parameter.
   */
  public StationSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout content, IncludedHeaderBinding filtersInclude,
      ProgressBar progressBar, TextView searchResultsTitle,
      RecyclerView searchRecycler, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.filtersInclude = filtersInclude;
    this.progressBar = progressBar;
    this.searchResultsTitle = searchResultsTitle;
    this.searchRecycler = searchRecycler;
    this.container = container;
  }

  public abstract void setSearchProfile(@Nullable SearchProfile searchProfile);

  public abstract void setStation(@Nullable Station station);
}
