/*
 * Looks up the device's advertising identifier through Google Play Services. It returns the
 * identifier only when Play Services report SUCCESS and limited ad tracking is off. Every other
 * outcome is logged and yields null, including an exception during the lookup, so callers must
 * handle a null result.
 */
package daltalix;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class AdvertisingIdProvider {

    @Nullable
    public static String getAdvertisingId(Context context) {
        String _advertising_id = null;

        // The availability code selects one switch branch, and only the SUCCESS branch attempts to
        // read the identifier.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        switch (result) {
            case ConnectionResult.SUCCESS:
                try {
                    // getAdvertisingIdInfo is a blocking call into Play Services, so this method
                    // belongs on a background thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                    // With limited ad tracking enabled, the identifier is left null rather than
                    // read.
                    if (isLAT) {
                        Logger.info("Limited AdTracking is enabled.");
                    } else {
                        _advertising_id = adInfo.getId();
                        if (_advertising_id == null) {
                            Logger.info("Advertising ID is null.");
                        }
                    }
                } catch (Exception e) {
                    // Any failure is swallowed here, so the method still returns normally, with
                    // null.
                    Logger.info("Failed to obtain advertising identifier due to unknown error in Google Play Services");
                }
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Logger.info("Google Play Services are currently being updated on device. Retry after update completed.");
                break;
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                Logger.info("Google Play Services invalid, out-of-date or disabled.");
                break;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Logger.info("Google Play Services not available or missing permissions.");
                break;
            default:
                Logger.info("Google Play Services not available due to unknown error.");
                break;
        }
        // This stays null unless the SUCCESS branch read the identifier of a user without limited
        // tracking.
        return _advertising_id;
    }

}
