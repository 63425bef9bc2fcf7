/*
 * Declares typed handles for the views of a station details header and a bindable station, and
 * leaves to a subclass how the station reaches those views. A subclass constructor passes every
 * view in after the base ViewDataBinding is set up with the binding component, the root and a
 * count of observed fields. setStation is the one entry point for new data, and mStation holds the
 * last value it was given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.station.Station;

import com.joanzapata.iconify.widget.IconTextView;

public abstract class GasStationInfoBinding extends ViewDataBinding {
  @NonNull
  public final PlainLayoutBinding campaignClaims;

  @NonNull
  public final EmptyLayoutBinding campaignIcons;

  @NonNull
  public final LinearLayout detailSecondaryInfo;

  @NonNull
  public final ImageView detailsButtonFavorite;

  @NonNull
  public final LinearLayout detailsButtonNavigate;

  @NonNull
  public final IconTextView iconText;

  @NonNull
  public final RelativeLayout detailsContainer;

  @NonNull
  public final TextView detailGasStationAddress;

  /**
   * The current station, written by the subclass setter and read when bindings run. It may be
   * null; in GasStationInfoBindingImpl a null station clears every text field.
   */
  @Bindable
  public Station mStation;

  @NonNull
  public final TextView detailGasStationZipCity;

  @NonNull
  public final TextView detailGasStationDistance;

  @NonNull
  public final TextView detailGasStationPhone;

  @NonNull
  public final TextView detailStationName;

  /**
   * _localFieldCount is the number of observable objects the base class tracks;
   * GasStationInfoBindingImpl passes 0. Only references are stored here, and nothing is checked or
   * looked up.
   */
  public GasStationInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlainLayoutBinding campaignClaims, EmptyLayoutBinding campaignIcons,
      LinearLayout detailSecondaryInfo, ImageView detailsButtonFavorite,
      LinearLayout detailsButtonNavigate, IconTextView iconText, RelativeLayout detailsContainer,
      TextView detailGasStationAddress, TextView detailGasStationZipCity,
      TextView detailGasStationDistance, TextView detailGasStationPhone,
      TextView detailStationName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.campaignClaims = campaignClaims;
    this.campaignIcons = campaignIcons;
    this.detailSecondaryInfo = detailSecondaryInfo;
    this.detailsButtonFavorite = detailsButtonFavorite;
    this.detailsButtonNavigate = detailsButtonNavigate;
    this.iconText = iconText;
    this.detailsContainer = detailsContainer;
    this.detailGasStationAddress = detailGasStationAddress;
    this.detailGasStationZipCity = detailGasStationZipCity;
    this.detailGasStationDistance = detailGasStationDistance;
    this.detailGasStationPhone = detailGasStationPhone;
    this.detailStationName = detailStationName;
  }

  /**
   * GasStationInfoBindingImpl stores the value and schedules a rebind rather than writing to the
   * views at once.
   */
  public abstract void setStation(@Nullable Station station);
}
