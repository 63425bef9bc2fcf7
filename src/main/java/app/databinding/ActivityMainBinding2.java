/*
 * Declares the main screen's binding type. It holds the fixed views passed in by the concrete
 * binding, the two bindable values station and search profile, and the static inflate entry
 * points. The concrete class implements the setters and owns the dirty-flag logic, while callers
 * reach it through this type after inflate.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.models.profile.SearchProfile;
import app.models.station.Station;

import de.ralvatia.R;

public abstract class ActivityMainBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  /**
   * The concrete binding's executeBindings reads this field. Change it through setStation so a
   * rebind is requested, because assigning the field directly marks nothing dirty.
   */
  @Bindable
  public Station mStation;

  @Bindable
  public SearchProfile mSearchProfile;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final TextView messageText;

  public ActivityMainBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mainImage, TextView subtitleText, TextView titleText, LinearLayout contentLayout,
      LinearLayout loadingLayout, View divider, TextView errorText, ProgressBar progressBar,
      FrameLayout mapContainer, FrameLayout overlayContainer, TextView messageText) {
    // _localFieldCount is the number of observable fields the binding watches; the concrete
    // subclass in this document passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainImage = mainImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.loadingLayout = loadingLayout;
    this.divider = divider;
    this.errorText = errorText;
    this.progressBar = progressBar;
    this.mapContainer = mapContainer;
    this.overlayContainer = overlayContainer;
    this.messageText = messageText;
  }

  @Nullable
  public Station getStation() {
    return mStation;
  }

  public abstract void setStation(@Nullable Station Station);

  public abstract void setSearchProfile(@Nullable SearchProfile SearchProfile);

  @NonNull
  public static ActivityMainBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, which is null when none has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, and the data binding framework picks the
    // concrete binding class for the layout. The cast assumes that class extends this one.
    return (ActivityMainBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
  }
}
