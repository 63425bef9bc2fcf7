/*
 * Moves a Station's fields onto the station header views using dirty flags. The constructor maps
 * the inflated tree into a 13-slot array, takes views and the nested campaign bindings from fixed
 * slots, then marks everything dirty. setStation, or setVariable with id 7, records the station
 * and sets bit 0x1, while invalidateAll sets bit 0x2. Both request a rebind, and executeBindings
 * later takes and clears the flags, reads the station once and writes text and visibility to the
 * views. No observable fields are tracked, so only these calls cause updates.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.core2.ViewUtils;
import app.models.station.Station;
import app.models.station.electric.GoingElectricData;

import com.joanzapata.iconify.widget.IconTextView;

import de.ralvatia.R;

public class GasStationInfoBindingImpl extends GasStationInfoBinding {

  /**
   * Null: the mapping step expands no included layouts here. The campaign bindings are attached by
   * calling their own bind methods instead.
   */
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views found by resource ID are placed in slots 8 to 12 of the bindings array. Slots 0 to 7
    // hold the root and the views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.campaign_icons, 8);
    sViewsWithIds.put(R.id.campaign_claims, 9);
    sViewsWithIds.put(R.id.detailsButtonFavorite, 10);
    sViewsWithIds.put(R.id.detailsButtonNavigate, 11);
    sViewsWithIds.put(R.id.detailGasStationSecondaryInfo, 12);
  }
  /**
   * The root of the layout, taken from slot 0 and kept so that its tag can be cleared.
   */
  @NonNull
  public final LinearLayout mboundView0;

  public GasStationInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the size of the bindings array, one slot for each index 0 to 12 used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  public GasStationInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each parameter is tied to a fixed slot: for example, slot 1 is the distance TextView and
    // slot 4 is the station name. A nested campaign binding is built only when its slot holds a
    // view; otherwise null is passed.
    super(bindingComponent, root, 0
        , (bindings[9] != null) ? PlainLayoutBinding.bind((View) bindings[9]) : null
        , (bindings[8] != null) ? EmptyLayoutBinding.bind((View) bindings[8]) : null
        , (LinearLayout) bindings[12]
        , (ImageView) bindings[10]
        , (LinearLayout) bindings[11]
        , (IconTextView) bindings[3]
        , (RelativeLayout) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Each tag is reset once its view is held in a field, and setRootTag then links the root view
    // to this binding.
    this.mboundView0.setTag(null);
    this.iconText.setTag(null);
    this.detailsContainer.setTag(null);
    this.detailGasStationAddress.setTag(null);
    this.detailGasStationZipCity.setTag(null);
    this.detailGasStationDistance.setTag(null);
    this.detailGasStationPhone.setTag(null);
    this.detailStationName.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings writes every view even if no station is
    // ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This is an assignment rather than an OR. Bit 0x2 means invalidate everything, and
        // executeBindings treats it like a station change through its 0x3 mask.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a change that executeBindings has not yet consumed.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only id 7 is handled. Any other id returns false so the caller can tell the variable does
    // not belong to this layout. A non-Station object for id 7 throws ClassCastException.
    boolean variableSet = true;
    // 7: station
    if (7 == variableId) {
      setStation((Station) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStation(@Nullable Station Station) {
    // The station is stored before bit 0x1 is set under the lock, so a pass that sees the bit also
    // reads this value.
    this.mStation = Station;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // Notifies listeners of property 7, then asks for a rebind; the views change only when
    // executeBindings runs.
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, because with zero local fields there are no observed objects that could mark
    // this binding dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock, so a setter running meanwhile sets bits for
    // the next pass and is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Station station = mStation;
    String stationDistanceText = null;
    String stationName = null;
    GoingElectricData stationGoingElectricData = null;
    boolean stationGoingElectricDataHasFaultReport = false;
    int stationGoingElectricDataHasFaultReportViewDetailFaultWarningGONEViewVISIBLE = 0;
    int stationDistanceTextViewGONEViewVISIBLE = 0;
    String stationAddress = null;
    String stationZipCity = null;
    String stationPhone = null;

    // 0x3 covers a station change (0x1) and a full invalidate (0x2); with neither, nothing is read
    // or written. Example: after setStation alone, dirtyFlags is 0x1 and 0x1 & 0x3 = 1, so the
    // block runs.
    if ((dirtyFlags & 0x3L) != 0) {
      // read station
      stationGoingElectricData = (station) != null ? station.getGoingElectricData() : null;
      // With a null station every string stays null and the fault flag stays false, so the texts
      // are cleared and the icon gets the visibility that ViewUtils gives for false.
      if (station != null) {
        // read station.name
        stationName = station.getName();
        // read station.distanceText
        stationDistanceText = station.getDistanceText();
        // read station.address
        stationAddress = station.getAddress();
        // read station.zipCity
        stationZipCity = station.getZipCity();
        // read station.phone
        stationPhone = station.getPhone();
      }

      // A station without GoingElectricData keeps hasFaultReport false.
      if ((stationGoingElectricData) != null) {
        // read station.goingElectricData.hasFaultReport
        stationGoingElectricDataHasFaultReport = stationGoingElectricData.hasFaultReport();
      }

      // read ViewUtils.INSTANCE.getVisibilityForText(stationDistanceText)
      stationDistanceTextViewGONEViewVISIBLE = ViewUtils.INSTANCE.getVisibilityForText(stationDistanceText);
      // read ViewUtils.INSTANCE.toVisibility(stationGoingElectricDataHasFaultReport)
      stationGoingElectricDataHasFaultReportViewDetailFaultWarningGONEViewVISIBLE = ViewUtils.INSTANCE.toVisibility(stationGoingElectricDataHasFaultReport);
    }
    // The views are written only after every value is computed. The icon's visibility follows the
    // fault report, and the distance text's visibility follows ViewUtils' result for that same
    // text.
    if ((dirtyFlags & 0x3L) != 0) {
      this.iconText.setVisibility(stationGoingElectricDataHasFaultReportViewDetailFaultWarningGONEViewVISIBLE);
      TextViewBindingAdapter.setText(this.detailGasStationAddress, stationAddress);
      TextViewBindingAdapter.setText(this.detailGasStationZipCity, stationZipCity);
      TextViewBindingAdapter.setText(this.detailGasStationDistance, stationDistanceText);
      this.detailGasStationDistance.setVisibility(stationDistanceTextViewGONEViewVISIBLE);
      TextViewBindingAdapter.setText(this.detailGasStationPhone, stationPhone);
      TextViewBindingAdapter.setText(this.detailStationName, stationName);
    }
  }
  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before the
   * first pass. Bits 0x1 and 0x2 are the only ones executeBindings tests.
   */
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): station
      flag 1 (0x2L): null
    flag mapping end*/
}
