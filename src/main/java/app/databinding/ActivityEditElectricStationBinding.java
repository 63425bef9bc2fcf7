/*
 * Binds a layout whose root is a ScrollView holding a LinearLayout, an included ad view and the
 * station input field. The view lookup fills a four-slot array from the layout and sViewsWithIds,
 * and the second constructor casts those slots into the fields of StationSearchBinding3. The
 * binding keeps no variables, so executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.views.ClearableAutoCompleteTextView;

import de.ralvatia.R;

public class ActivityEditElectricStationBinding extends StationSearchBinding3 {
  @Nullable
  public static final IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final LinearLayout mboundView0;

  @Nullable
  public final AdViewHolderBinding mboundView1;

  public long mDirtyFlags = -1L;

  public ActivityEditElectricStationBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots are used: 0 is the root ScrollView, 1 the inner LinearLayout, 2 the included ad
    // view and 3 the input found by its ID.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public ActivityEditElectricStationBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ScrollView) bindings[0], (ClearableAutoCompleteTextView) bindings[3]);
    this.scrollView.setTag(null);
    this.mboundView0 = (LinearLayout)bindings[1];
    this.mboundView0.setTag(null);
    Object childViewHolderBinding0 = bindings[2];
    // The included ad view may be absent from the array, and then mboundView1 stays null instead
    // of failing.
    this.mboundView1 = childViewHolderBinding0 != null ? AdViewHolderBinding.bind((View) childViewHolderBinding0) : null;
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because nothing else ever marks this binding dirty.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.editStationInput, 3);
  }
}
