/*
 * Declares the views of a station screen: an icon, a container, a scroll view, and three nested
 * bindings for electric station details, fuel station details and gas station info. It also holds
 * two bindable values, a station and a search profile, which a concrete subclass supplies through
 * the abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.profile.SearchProfile;
import app.models.station.Station;

public abstract class StationSearchBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ElectricStationDetailsBinding stationSearchBar;
    @NonNull
    public final FuelStationDetailsBinding stationList;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final GasStationInfoBinding stationMap;
    @Bindable
    public Station station;
    @Bindable
    public SearchProfile searchProfile;

    /**
     * The nested bindings arrive already built by the subclass and are held in final fields, so
     * each instance keeps the same three for its whole life.
     */
    public StationSearchBinding2(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, ElectricStationDetailsBinding stationSearchBar, FuelStationDetailsBinding stationList, LinearLayout container, ScrollView scrollView, GasStationInfoBinding stationMap) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.stationSearchBar = stationSearchBar;
        this.stationList = stationList;
        this.container = container;
        this.scrollView = scrollView;
        this.stationMap = stationMap;
    }

    public abstract void setStation(@Nullable Station station);

    public abstract void setSearchProfile(@Nullable SearchProfile searchProfile);
}
