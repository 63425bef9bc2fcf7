/*
 * Declares the views of a station statistics screen (fuel type buttons, a tabbed pager, a progress
 * bar and the nested station header binding) with two bindable inputs, the station and a loading
 * flag. inflate builds the activity_station_statistics layout unattached to any parent and returns
 * the binding. The setters are left to the subclass, and getStation reads back the last station
 * stored.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.models.station.Station;

import com.google.android.material.tabs.TabLayout;

import de.ralvatia.R;

public abstract class StationStatisticsBinding extends ViewDataBinding {
  @NonNull
  public final TextView dieselButton;

  @NonNull
  public final TextView e10Button;

  @NonNull
  public final TextView e5Button;

  @NonNull
  public final LinearLayout fuelTypeButtons;

  @Bindable
  public Station mStation;

  /**
   * A nested GasStationInfoBinding for the included header. StationStatisticsBindingImpl forwards
   * this screen's station to it.
   */
  @NonNull
  public final GasStationInfoBinding stationInfoHeader;

  /**
   * Defaults to false until setLoading is called.
   */
  @Bindable
  public boolean mLoading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ViewPager2 statsPager;

  @NonNull
  public final TabLayout tabLayout;

  public StationStatisticsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dieselButton, TextView e10Button,
      TextView e5Button, LinearLayout fuelTypeButtons, GasStationInfoBinding stationInfoHeader,
      ProgressBar progressBar, ViewPager2 statsPager, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dieselButton = dieselButton;
    this.e10Button = e10Button;
    this.e5Button = e5Button;
    this.fuelTypeButtons = fuelTypeButtons;
    this.stationInfoHeader = stationInfoHeader;
    this.progressBar = progressBar;
    this.statsPager = statsPager;
    this.tabLayout = tabLayout;
  }

  public abstract void setStation(@Nullable Station station);

  @Nullable
  public Station getStation() {
    return mStation;
  }

  public abstract void setLoading(boolean loading);

  @NonNull
  public static StationStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StationStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is inflated with no parent and is not attached, so the caller decides where it
    // goes.
    return ViewDataBinding.<StationStatisticsBinding>inflateInternal(inflater, R.layout.activity_station_statistics, null, false, component);
  }
}
