/*
 * Looks up the Google Play advertising ID on a background thread and gives the ID and the
 * limit-ad-tracking flag to a Listener on the main thread. doInBackground delegates to
 * fetchAdvertisingInfo, and onPostExecute delegates to notifyResult. The caller passes the Context
 * as the first argument to execute.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import internal.core.logging.Logger;

class AdvertisingInfoTask extends AsyncTask<Context, Void, Pair<String, Boolean>> {

  private Listener listener;

  public AdvertisingInfoTask(Listener listener) {
    this.listener = listener;
  }

  protected Pair<String, Boolean> fetchAdvertisingInfo(Context... contexts) {
    String id = "";
    Boolean trackingEnable = false;
    // Only the first context is used, so execute must be given at least one.
    Context context = contexts[0];

    try {
      AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      if (advertisingInfo != null) {
        id = advertisingInfo.getId();
        // The second value of the pair is the limit-ad-tracking flag, and it is what the listener
        // receives as limitAdTrackingEnabled.
        trackingEnable = advertisingInfo.isLimitAdTrackingEnabled();
      } else {
        throw new NullPointerException("Unable to retrieve AdvertisingId, null IdInto");
      }

    } catch (Throwable e) {
      // A missing Play Services library shows up as a class-loading error, which is why the catch
      // takes Throwable. A null info object is thrown only so that it reaches this same handler.
      // On every failure the result stays an empty ID and false.
      if (e instanceof NoClassDefFoundError || e instanceof ClassNotFoundException)
        Logger.logThrowable("AdvertisingInfoTask", "Google Play Services is not available, did you forget to add it to your dependencies?", e);
      else
        Logger.logThrowable("AdvertisingInfoTask", "Exception while getting AdvertisingId", e);
    }

    return new Pair<>(id, trackingEnable);
  }

  protected void notifyResult(Pair<String, Boolean> result) {
    super.onPostExecute(result);
    boolean enable;
    if (result.second != null) {
      enable = result.second;
    } else {
      enable = false;
    }
    listener.onAdvertisingInfo(result.first, enable);
  }

  @Override protected Pair<String, Boolean> doInBackground(Context... contexts) {
    return fetchAdvertisingInfo(contexts);
  }

  @Override protected void onPostExecute(Pair<String, Boolean> o) {
    notifyResult(o);
  }

  public interface Listener {
    void onAdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled);
  }

}
