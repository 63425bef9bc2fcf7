/*
 * Holds typed references to every view of the best-station layout, whose root is a ScrollView. The
 * static bind method looks up each required child under that root in a fixed order and, once all
 * are found, hands them with the root to the constructor, which only stores them. Callers then
 * read the public final fields or getRoot; nothing here changes any view. If any lookup fails, no
 * instance is made and a NullPointerException names the first id that was not found.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.ralvatia.R;

/**
 * Every field is final and set once from the constructor, so a holder made for one inflated view
 * tree keeps pointing at that tree for its whole life.
 */
public final class BestStationBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as bestStationScrollView
   * when built through bind.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageButton bestStationFavoriteButton;

  @NonNull
  public final ImageButton bestStationGoToButton;

  @NonNull
  public final ConstraintLayout bestStationHolder;

  @NonNull
  public final ConstraintLayout bestStationLayout;

  /**
   * Not found by id: bind casts the root view itself into this field, so it and rootView hold the
   * same ScrollView.
   */
  @NonNull
  public final ScrollView bestStationScrollView;

  /**
   * Filled from the view with id budget_calculator_settings, so renaming that id in the layout
   * makes bind fail on this field.
   */
  @NonNull
  public final LinearLayout dorraFenSettings;

  @NonNull
  public final LinearLayout cheapestStationLayout;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final LinearLayout nearestStationLayout;

  @NonNull
  public final TextView noLocalizationActiveError;

  @NonNull
  public final LinearLayout noPremiumUserErrorLayout;

  @NonNull
  public final TextView noPremiumUserErrorTextView;

  @NonNull
  public final Button premiumUpgradeButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView stationAddressTextView;

  @NonNull
  public final LinearLayout stationDataLayout;

  @NonNull
  public final TextView stationDistanceTextView;

  @NonNull
  public final TextView stationNameTextView;

  @NonNull
  public final TextView stationPrice9TextView;

  @NonNull
  public final TextView stationPriceTextView;

  @NonNull
  public final TextView stationTimeTextView;

  @NonNull
  public final TextView stationZipTextView;

  @NonNull
  public final TextView textView;

  /**
   * Typed only as View, so a widget of any class carrying the id view satisfies the lookup without
   * a cast failure.
   */
  @NonNull
  public final View view;

  /**
   * Only assigns fields and does no lookups or checks of its own, so a caller other than bind must
   * supply every view itself.
   */
  public BestStationBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton bestStationFavoriteButton, @NonNull ImageButton bestStationGoToButton,
      @NonNull ConstraintLayout bestStationHolder, @NonNull ConstraintLayout bestStationLayout,
      @NonNull ScrollView bestStationScrollView,
      @NonNull LinearLayout dorraFenSettings, @NonNull LinearLayout cheapestStationLayout,
      @NonNull TextView errorTextView, @NonNull ImageView imageView, @NonNull TextView infoTextView,
      @NonNull LinearLayout nearestStationLayout, @NonNull TextView noLocalizationActiveError,
      @NonNull LinearLayout noPremiumUserErrorLayout,
      @NonNull TextView noPremiumUserErrorTextView, @NonNull Button premiumUpgradeButton,
      @NonNull ProgressBar progressBar, @NonNull TextView stationAddressTextView,
      @NonNull LinearLayout stationDataLayout, @NonNull TextView stationDistanceTextView,
      @NonNull TextView stationNameTextView, @NonNull TextView stationPrice9TextView,
      @NonNull TextView stationPriceTextView, @NonNull TextView stationTimeTextView,
      @NonNull TextView stationZipTextView, @NonNull TextView textView, @NonNull View view) {
    this.rootView = rootView;
    this.bestStationFavoriteButton = bestStationFavoriteButton;
    this.bestStationGoToButton = bestStationGoToButton;
    this.bestStationHolder = bestStationHolder;
    this.bestStationLayout = bestStationLayout;
    this.bestStationScrollView = bestStationScrollView;
    this.dorraFenSettings = dorraFenSettings;
    this.cheapestStationLayout = cheapestStationLayout;
    this.errorTextView = errorTextView;
    this.imageView = imageView;
    this.infoTextView = infoTextView;
    this.nearestStationLayout = nearestStationLayout;
    this.noLocalizationActiveError = noLocalizationActiveError;
    this.noPremiumUserErrorLayout = noPremiumUserErrorLayout;
    this.noPremiumUserErrorTextView = noPremiumUserErrorTextView;
    this.premiumUpgradeButton = premiumUpgradeButton;
    this.progressBar = progressBar;
    this.stationAddressTextView = stationAddressTextView;
    this.stationDataLayout = stationDataLayout;
    this.stationDistanceTextView = stationDistanceTextView;
    this.stationNameTextView = stationNameTextView;
    this.stationPrice9TextView = stationPrice9TextView;
    this.stationPriceTextView = stationPriceTextView;
    this.stationTimeTextView = stationTimeTextView;
    this.stationZipTextView = stationZipTextView;
    this.textView = textView;
    this.view = view;
  }

  /**
   * Returns the ScrollView root, narrowing the View return type that the ViewBinding interface
   * declares.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Expects the inflated best-station root, which must be a ScrollView or the casts throw
   * ClassCastException. ViewBindings.findChildViewById searches only the descendants of rootView,
   * never rootView itself, and a found view of the wrong class fails at its assignment with
   * ClassCastException.
   */
  @NonNull
  public static BestStationBinding bind(@NonNull View rootView) {
    // Always holds the id of the latest lookup, so after a break it is exactly the id that was not
    // found.
    int id;
    // A null result breaks out of this labeled block to the error path below; reaching the return
    // means all 25 child lookups succeeded.
    missingId: {
      id = R.id.best_station_favorite_button;
      ImageButton bestStationFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (bestStationFavoriteButton == null) {
        break missingId;
      }

      id = R.id.best_station_go_to_button;
      ImageButton bestStationGoToButton = ViewBindings.findChildViewById(rootView, id);
      if (bestStationGoToButton == null) {
        break missingId;
      }

      id = R.id.best_station_holder;
      ConstraintLayout bestStationHolder = ViewBindings.findChildViewById(rootView, id);
      if (bestStationHolder == null) {
        break missingId;
      }

      id = R.id.best_station_layout;
      ConstraintLayout bestStationLayout = ViewBindings.findChildViewById(rootView, id);
      if (bestStationLayout == null) {
        break missingId;
      }

      // The root fills this field because findChildViewById checks only children and their
      // descendants and so could never return the root.
      ScrollView bestStationScrollView = (ScrollView) rootView;

      id = R.id.budget_calculator_settings;
      LinearLayout dorraFenSettings = ViewBindings.findChildViewById(rootView, id);
      if (dorraFenSettings == null) {
        break missingId;
      }

      id = R.id.cheapest_station_layout;
      LinearLayout cheapestStationLayout = ViewBindings.findChildViewById(rootView, id);
      if (cheapestStationLayout == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_text_view;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.nearest_station_layout;
      LinearLayout nearestStationLayout = ViewBindings.findChildViewById(rootView, id);
      if (nearestStationLayout == null) {
        break missingId;
      }

      id = R.id.no_localization_active_error;
      TextView noLocalizationActiveError = ViewBindings.findChildViewById(rootView, id);
      if (noLocalizationActiveError == null) {
        break missingId;
      }

      id = R.id.no_premium_user_error_layout;
      LinearLayout noPremiumUserErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPremiumUserErrorLayout == null) {
        break missingId;
      }

      id = R.id.no_premium_user_error_text_view;
      TextView noPremiumUserErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (noPremiumUserErrorTextView == null) {
        break missingId;
      }

      id = R.id.premium_upgrade_button;
      Button premiumUpgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumUpgradeButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.station_address_text_view;
      TextView stationAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (stationAddressTextView == null) {
        break missingId;
      }

      id = R.id.station_data_layout;
      LinearLayout stationDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (stationDataLayout == null) {
        break missingId;
      }

      id = R.id.station_distance_text_view;
      TextView stationDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (stationDistanceTextView == null) {
        break missingId;
      }

      id = R.id.station_name_text_view;
      TextView stationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (stationNameTextView == null) {
        break missingId;
      }

      id = R.id.station_price9_text_view;
      TextView stationPrice9TextView = ViewBindings.findChildViewById(rootView, id);
      if (stationPrice9TextView == null) {
        break missingId;
      }

      id = R.id.station_price_text_view;
      TextView stationPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (stationPriceTextView == null) {
        break missingId;
      }

      id = R.id.station_time_text_view;
      TextView stationTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (stationTimeTextView == null) {
        break missingId;
      }

      id = R.id.station_zip_text_view;
      TextView stationZipTextView = ViewBindings.findChildViewById(rootView, id);
      if (stationZipTextView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, giving the same object already stored as
      // bestStationScrollView.
      return new BestStationBinding((ScrollView) rootView, bestStationFavoriteButton,
          bestStationGoToButton, bestStationHolder, bestStationLayout, bestStationScrollView,
          dorraFenSettings, cheapestStationLayout, errorTextView, imageView, infoTextView,
          nearestStationLayout, noLocalizationActiveError, noPremiumUserErrorLayout,
          noPremiumUserErrorTextView, premiumUpgradeButton, progressBar, stationAddressTextView,
          stationDataLayout, stationDistanceTextView, stationNameTextView, stationPrice9TextView,
          stationPriceTextView, stationTimeTextView, stationZipTextView, textView, view);
    }
    // Example: if no view has id station_zip_text_view, id still holds that id and getResourceName
    // gives its package:type/entry name for the message. Lookups stop at the first gap, so only
    // one missing id is reported even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
