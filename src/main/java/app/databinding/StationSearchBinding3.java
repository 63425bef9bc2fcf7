/*
 * Abstract data binding base that keeps a scroll container and a clearable auto-complete station
 * input. Both are assigned once by the concrete binding's constructor, which also supplies the
 * root view and the observable field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.views.ClearableAutoCompleteTextView;

public abstract class StationSearchBinding3 extends ViewDataBinding {
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ClearableAutoCompleteTextView stationInput;

  public StationSearchBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, ClearableAutoCompleteTextView stationInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.stationInput = stationInput;
  }
}
