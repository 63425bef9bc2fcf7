/*
 * Collects the advertising ID and a location string into public static fields that are shared
 * across instances. refresh starts an AdvertisingInfoTask only while no ID is cached; otherwise it
 * hands the cached ID to the listener at once. It then either clears the location in passive mode
 * or asks a LocationCollector for one when none is held. Results come back through
 * onAdvertisingInfo and onLocationResult, which update the static fields.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import internal.core.logging.Logger;

public class PlayServicesManager implements AdvertisingInfoTask.Listener, LocationListener {

  public static String advertisingId;
  public static String location;
  /**
   * This is false until the first lookup finishes. advertisingId stays null until then, and that
   * null is what makes refresh start a lookup.
   */
  public static Boolean advertisingIdLimited = false;

  @Nullable private OnAdvertisingIdAvailableListener advertisingIdListener;

  private Context appContext;

  public PlayServicesManager(Context context) {
    if (context != null)
      this.appContext = context.getApplicationContext();
  }

  private void requestLocation(Context context) {
    try {
      new LocationCollector(this).requestLocation(context);
    } catch (NoClassDefFoundError e) {
      // thrown at runtime when the play services location classes are missing
      onLocationResult(false, "No play services");
    }
  }

  @Override
  public void onLocationResult(boolean success, String loc) {
    if (success) {
      location = loc;
      Logger.info("PlayServicesManager", "Location received : " + location);
    } else {
      Logger.error("PlayServicesManager", "Fail to retrieve location");
      location = "";
    }
  }


  public void setAdvertisingIdListener(@Nullable OnAdvertisingIdAvailableListener listener) {
    this.advertisingIdListener = listener;
  }

  public void refresh(boolean passiveMode) {

    // refresh advertising ID only if not set yet
    if (advertisingId == null) {
      new AdvertisingInfoTask(this).execute(appContext);
    } else {
      if (advertisingIdListener != null) {
        advertisingIdListener.onAdvertisingIdAvailable(advertisingId, advertisingIdLimited);
      }
    }

    // refresh location
    if (passiveMode) {
      location = "";
    } else if (TextUtils.isEmpty(location)) {
      requestLocation(appContext);
    }
  }

  @Override
  public void onAdvertisingInfo(String id, boolean limitAdTrackingEnabled) {
    // A failed lookup delivers an empty ID, which is not null, so later refresh calls in the same
    // process do not retry the lookup.
    advertisingId = id;
    advertisingIdLimited = limitAdTrackingEnabled;
    if (advertisingIdListener != null) {
      advertisingIdListener.onAdvertisingIdAvailable(id, limitAdTrackingEnabled);
    }
  }

  public interface OnAdvertisingIdAvailableListener {
    void onAdvertisingIdAvailable(String advertisingId, boolean limited);
  }


}
