/*
 * Abstract data-binding holder for the search-controls layout: final references to its buttons,
 * images, text views, frames, dividers and containers, plus a bindable SearchProfile. The
 * constructor only stores these views and forwards the binding component, root and local field
 * count to ViewDataBinding. No lookup or inflate method appears here, so the views arrive already
 * found by the caller. StationSearchBindingImpl keeps one as a contained binding and forwards
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings to it.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.models.profile.SearchProfile;

public abstract class SearchControlsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewBottom;

  @NonNull
  public final ImageButton buttonLeft;

  @NonNull
  public final ImageView imageViewSide;

  @NonNull
  public final RelativeLayout relativeLayoutTop;

  @NonNull
  public final ImageView imageViewTop;

  @NonNull
  public final TextView textViewTop;

  @NonNull
  public final LinearLayout linearLayoutMain;

  @NonNull
  public final ImageButton buttonRight;

  @NonNull
  public final ImageButton buttonCenter;

  @NonNull
  public final TextView textViewLeft;

  @NonNull
  public final FrameLayout frameLayoutLeft;

  @NonNull
  public final TextView textViewCenter;

  @NonNull
  public final FrameLayout frameLayoutRight;

  @NonNull
  public final TextView textViewRight;

  @NonNull
  public final TextView textViewBottomLeft;

  @NonNull
  public final TextView textViewBottomRight;

  @NonNull
  public final RelativeLayout relativeLayoutBottom;

  @NonNull
  public final View dividerViewTop;

  @NonNull
  public final View dividerViewBottom;

  /**
   * Public and mutable model for this layout; it stays null until something assigns it, and a
   * subclass implementing the bindings reads it.
   */
  @Bindable
  public SearchProfile mSearchProfile;

  /**
   * Views of the same type sit side by side in this argument list, such as buttonLeft, buttonRight
   * and buttonCenter, so a swapped argument still compiles but stores the wrong view.
   * _localFieldCount tells ViewDataBinding how many observable fields to track.
   */
  public SearchControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewBottom, ImageButton buttonLeft, ImageView imageViewSide,
      RelativeLayout relativeLayoutTop, ImageView imageViewTop, TextView textViewTop,
      LinearLayout linearLayoutMain, ImageButton buttonRight, ImageButton buttonCenter,
      TextView textViewLeft, FrameLayout frameLayoutLeft, TextView textViewCenter,
      FrameLayout frameLayoutRight, TextView textViewRight, TextView textViewBottomLeft,
      TextView textViewBottomRight, RelativeLayout relativeLayoutBottom, View dividerViewTop,
      View dividerViewBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewBottom = imageViewBottom;
    this.buttonLeft = buttonLeft;
    this.imageViewSide = imageViewSide;
    this.relativeLayoutTop = relativeLayoutTop;
    this.imageViewTop = imageViewTop;
    this.textViewTop = textViewTop;
    this.linearLayoutMain = linearLayoutMain;
    this.buttonRight = buttonRight;
    this.buttonCenter = buttonCenter;
    this.textViewLeft = textViewLeft;
    this.frameLayoutLeft = frameLayoutLeft;
    this.textViewCenter = textViewCenter;
    this.frameLayoutRight = frameLayoutRight;
    this.textViewRight = textViewRight;
    this.textViewBottomLeft = textViewBottomLeft;
    this.textViewBottomRight = textViewBottomRight;
    this.relativeLayoutBottom = relativeLayoutBottom;
    this.dividerViewTop = dividerViewTop;
    this.dividerViewBottom = dividerViewBottom;
  }
}
