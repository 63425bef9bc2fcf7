/*
 * Resolves Android layout resource ids and view tags to generated data binding classes and back.
 * getDataBinder(View) turns an R.layout id into a local constant through layoutIds, checks that
 * the root view's tag names the same layout, and constructs the matching binding. getLayoutId goes
 * the other way, from a tag string to the R.layout id through InnerLayoutIdLookup, and
 * convertBrIdToString maps binding variable ids to property names through InnerBrLookup. The
 * tables and the switch must agree: each layout needs a LAYOUT_ constant, a layoutIds entry, a
 * switch case and an sKeys entry, all using the same "layout/<name>_0" tag.
 */
package de.ralvatia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ActivityEditElectricStationBinding;
import app.databinding.ActivityMainBinding;
import app.databinding.CarActivityBinding;
import app.databinding.CarCardBinding;
import app.databinding.CarDetailsBinding;
import app.databinding.CarSetupBinding;
import app.databinding.CarSummaryBinding;
import app.databinding.ElectricStationDetailsBinding2;
import app.databinding.FuelStationDetailsBinding2;
import app.databinding.GasStationInfoBindingImpl;
import app.databinding.RefillFormBinding;
import app.databinding.RefillItemBinding;
import app.databinding.SearchFilterListBinding;
import app.databinding.SearchMenuBinding;
import app.databinding.ServiceImageBinding;
import app.databinding.StationDetailsBinding;
import app.databinding.StationSearchBindingImpl;
import app.databinding.StationStatisticsBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 17 and must stay above zero, because getDataBinder treats
   * 0, the value SparseIntArray.get returns for a missing key, as a layout this mapper does not
   * know.
   */
  private static final int LAYOUT_ACTIVITYEDITELECTRICSTATION = 1;
  private static final int LAYOUT_ACTIVITYMAIN = 2;
  private static final int LAYOUT_ACTIVITYSTATIONSTATISTICS = 3;
  private static final int LAYOUT_BOTTOMSHEET = 4;
  private static final int LAYOUT_CAR = 5;
  private static final int LAYOUT_CARACTIVITY = 6;
  private static final int LAYOUT_CARHEADER = 7;
  private static final int LAYOUT_CARREFILL = 8;
  private static final int LAYOUT_CARREFILLACTIVITY = 9;
  private static final int LAYOUT_CARSETUPACTIVITY = 10;
  private static final int LAYOUT_ELECTRICSTATIONDETAILS = 11;
  private static final int LAYOUT_FUELSTATIONDETAILS = 12;
  private static final int LAYOUT_INCLUDESTATIONINFOHEADER = 13;
  private static final int LAYOUT_SEARCHCONTROLS = 14;
  private static final int LAYOUT_SEARCHFILTER = 15;
  private static final int LAYOUT_SERVICEGRIDITEM = 16;
  private static final int LAYOUT_STATIONDETAILS = 17;

  /**
   * Keyed by R.layout id and valued by the LAYOUT_ constants; the capacity 17 matches the number
   * of entries put below, which are filled once when the class is initialised.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(17);

  static {
    layoutIds.put(R.layout.activity_edit_electric_station, LAYOUT_ACTIVITYEDITELECTRICSTATION);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_station_statistics, LAYOUT_ACTIVITYSTATIONSTATISTICS);
    layoutIds.put(R.layout.bottom_sheet, LAYOUT_BOTTOMSHEET);
    layoutIds.put(R.layout.car, LAYOUT_CAR);
    layoutIds.put(R.layout.car_activity, LAYOUT_CARACTIVITY);
    layoutIds.put(R.layout.car_header, LAYOUT_CARHEADER);
    layoutIds.put(R.layout.car_refill, LAYOUT_CARREFILL);
    layoutIds.put(R.layout.car_refill_activity, LAYOUT_CARREFILLACTIVITY);
    layoutIds.put(R.layout.car_setup_activity, LAYOUT_CARSETUPACTIVITY);
    layoutIds.put(R.layout.electric_station_details, LAYOUT_ELECTRICSTATIONDETAILS);
    layoutIds.put(R.layout.fuel_station_details, LAYOUT_FUELSTATIONDETAILS);
    layoutIds.put(R.layout.include__station_info_header, LAYOUT_INCLUDESTATIONINFOHEADER);
    layoutIds.put(R.layout.search_controls, LAYOUT_SEARCHCONTROLS);
    layoutIds.put(R.layout.search_filter, LAYOUT_SEARCHFILTER);
    layoutIds.put(R.layout.service_grid_item, LAYOUT_SERVICEGRIDITEM);
    layoutIds.put(R.layout.station_details, LAYOUT_STATIONDETAILS);
  }

  /**
   * Returns a one-element list holding the mapper of the androidx base adapters library, the only
   * other mapper this one names.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single inflated root view; component is passed unchanged to the
   * binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in layoutIds yields 0, so the whole switch is skipped and null is returned.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this mapper; a known layout
      // whose root view carries no tag throws a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, the layout name wrapped as "layout/<name>_0".
      // For example, R.layout.car maps to 5, so the tag must equal "layout/car_0" and a
      // CarCardBinding is built; any other tag, such as one for a different layout, throws
      // IllegalArgumentException naming the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEDITELECTRICSTATION: {
          if ("layout/activity_edit_electric_station_0".equals(tag)) {
            return new ActivityEditElectricStationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_electric_station is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTATIONSTATISTICS: {
          if ("layout/activity_station_statistics_0".equals(tag)) {
            return new StationStatisticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_station_statistics is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEET: {
          if ("layout/bottom_sheet_0".equals(tag)) {
            return new StationSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_CAR: {
          if ("layout/car_0".equals(tag)) {
            return new CarCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car is invalid. Received: " + tag);
        }
        case  LAYOUT_CARACTIVITY: {
          if ("layout/car_activity_0".equals(tag)) {
            return new CarDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CARHEADER: {
          if ("layout/car_header_0".equals(tag)) {
            return new CarSummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CARREFILL: {
          if ("layout/car_refill_0".equals(tag)) {
            return new RefillItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car_refill is invalid. Received: " + tag);
        }
        case  LAYOUT_CARREFILLACTIVITY: {
          if ("layout/car_refill_activity_0".equals(tag)) {
            return new RefillFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car_refill_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CARSETUPACTIVITY: {
          if ("layout/car_setup_activity_0".equals(tag)) {
            return new CarSetupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for car_setup_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ELECTRICSTATIONDETAILS: {
          if ("layout/electric_station_details_0".equals(tag)) {
            return new ElectricStationDetailsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for electric_station_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FUELSTATIONDETAILS: {
          if ("layout/fuel_station_details_0".equals(tag)) {
            return new FuelStationDetailsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fuel_station_details is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESTATIONINFOHEADER: {
          if ("layout/include__station_info_header_0".equals(tag)) {
            return new GasStationInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include__station_info_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHCONTROLS: {
          if ("layout/search_controls_0".equals(tag)) {
            return new SearchMenuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHFILTER: {
          if ("layout/search_filter_0".equals(tag)) {
            return new SearchFilterListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for search_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICEGRIDITEM: {
          if ("layout/service_grid_item_0".equals(tag)) {
            return new ServiceImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for service_grid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STATIONDETAILS: {
          if ("layout/station_details_0".equals(tag)) {
            return new StationDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for station_details is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for layoutId, since every case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty view array returns null before any lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    // No layout in this mapper is built from a view array: for a known layout the first view's tag
    // is still checked and a null tag throws, but otherwise the method returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag with no entry, so callers cannot tell the two
    // apart.
    if (tag == null) {
      return 0;
    }
    // The boxed Integer is null for an unknown tag and is unboxed only when present, avoiding a
    // NullPointerException; for example "layout/car_0" yields R.layout.car.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holds the reverse of the tag checks in getDataBinder: each of the 17 tag strings maps to its
   * R.layout id, so a tag accepted there resolves here to the id that layoutIds maps to the same
   * LAYOUT_ constant.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_edit_electric_station_0", R.layout.activity_edit_electric_station);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_station_statistics_0", R.layout.activity_station_statistics);
      sKeys.put("layout/bottom_sheet_0", R.layout.bottom_sheet);
      sKeys.put("layout/car_0", R.layout.car);
      sKeys.put("layout/car_activity_0", R.layout.car_activity);
      sKeys.put("layout/car_header_0", R.layout.car_header);
      sKeys.put("layout/car_refill_0", R.layout.car_refill);
      sKeys.put("layout/car_refill_activity_0", R.layout.car_refill_activity);
      sKeys.put("layout/car_setup_activity_0", R.layout.car_setup_activity);
      sKeys.put("layout/electric_station_details_0", R.layout.electric_station_details);
      sKeys.put("layout/fuel_station_details_0", R.layout.fuel_station_details);
      sKeys.put("layout/include__station_info_header_0", R.layout.include__station_info_header);
      sKeys.put("layout/search_controls_0", R.layout.search_controls);
      sKeys.put("layout/search_filter_0", R.layout.search_filter);
      sKeys.put("layout/service_grid_item_0", R.layout.service_grid_item);
      sKeys.put("layout/station_details_0", R.layout.station_details);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id outside 0 to 7 yields null
    // rather than throwing.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Maps binding variable ids 0 to 7 to their property names; the capacity 8 matches the entries
   * below, and id 0 is the "_all" name.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "car");
      sKeys.put(2, "isRefreshing");
      sKeys.put(3, "profile");
      sKeys.put(4, "refill");
      sKeys.put(5, "refillViewModel");
      sKeys.put(6, "service");
      sKeys.put(7, "station");
    }
  }
}
