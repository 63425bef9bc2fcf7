package tv.melsadex.sdk.android.engine.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import internal.core.logging.Logger;

/**
 * Holds the ad container either directly or as an id looked up in an Activity. Both are weak
 * references, so once the screen is collected the container is gone and getContainer returns null.
 */
public class AdContainer {

  /**
   * The WeakReference to the ViewGroup used as the container
   */
  @Nullable
  private WeakReference<ViewGroup> viewGroupRef;

  /**
   * The WeakReference to the Context in which the container is looked up by id
   */
  private WeakReference<Context> contextRef;

  /**
   * The id provided for the container
   */
  @IdRes
  private int viewId;

  /**
   * Set to true when the instance of this class is set up.
   * When set to false, getContainer will return null
   */
  private boolean enabled = false;

  @Nullable
  private ViewGroup findContainerView(Activity activity, @IdRes int viewId) {
    // Searches the whole window view tree, not only the content view. A view that is found but is
    // not a ViewGroup is treated as no match.
    View container = activity.getWindow().getDecorView().getRootView().findViewById(viewId);
    if (container instanceof ViewGroup) {
      return (ViewGroup) container;
    } else {
      if (container != null)
        Logger.warn("AdContainer", "AdContainer view is not a ViewGroup, you may want to change that.");
      else
        Logger.error("AdContainer", "AdContainer view not found, is the id present?");
    }
    return null;
  }

  /**
   * Set up this AdContainer with the provided context
   *
   * @param context   The context, must be an Activity
   * @param viewId    The resource id of the container
   */
  public void setContext(Context context, int viewId) {
    // Only the id and the context are stored. The lookup runs on every getContainer call, so the
    // view need not exist yet.
    enabled = true;
    this.contextRef = new WeakReference<>(context);
    this.viewId = viewId;
  }

  /**
   * Use this method to set up the AdContainer when the container is provided directly
   *
   * @param viewGroup The viewgroup to use as the container
   */
  public void setViewGroup(ViewGroup viewGroup) {
    enabled = true;
    // viewGroupRef is never cleared, so once it is set it wins over any id given through
    // setContext.
    this.viewGroupRef = new WeakReference<>(viewGroup);
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables the AdContainer
   */
  public void enable() {
    // Re-enabling restores the earlier setup, because disable keeps the references.
    this.enabled = true;
  }

  /**
   * Disable this AdContainer, getContainer will return null after this method
   */
  public void disable() {
    this.enabled = false;
  }

  /**
   * Get the ViewGroup Container, it will either be the provided ViewGroup if setViewGroup
   * was used during the setup, or the ViewGroup found using the id provided in setContext.
   *
   * @return The ViewGroup container, or null when disabled, when nothing was set up or when
   * the view was not found using the id.
   */
  @Nullable
  public ViewGroup getContainer() {
    if (!enabled) {
      return null;
    } else {
      if (this.viewGroupRef != null)
        return this.viewGroupRef.get();
      else if (this.contextRef != null) {
        Context context = this.contextRef.get();
        if (context instanceof Activity) {
          // Any exception from the lookup is logged and reported as no container.
          try {
            return findContainerView((Activity) context, this.viewId);
          } catch (Exception e) {
            Logger.warn("AdContainer", "AdContainer findView failed, stacktrace below");
            e.printStackTrace();
            return null;
          }
        } else {
          Logger.warn("AdContainer", "Unable to get the AdContainer view from the id, context is not an activity");
          return null;
        }
      } else {
        return null;
      }
    }
  }

}
