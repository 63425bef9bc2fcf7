/*
 * Picks the device's mobile service provider by checking Google Play services first and, only when
 * they are not fully available, whether the Huawei HMS Core package is installed; otherwise the
 * answer is None.
 */
package de.valvirel.mehr_tanken.huawei;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.valvirel.mehr_tanken_common.types.MobileServiceType;

/**
 * Tells which mobile services the device offers: Google Play services, Huawei Mobile Services or
 * neither.
 */
public final class MobileServices {

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private MobileServices() {
    }

    public static MobileServiceType getServicesProvider(Context context) {
        // Any result other than SUCCESS, such as services missing or needing an update, falls
        // through to the Huawei check.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return MobileServiceType.Google;
        }
        try {
            // Only whether the lookup succeeds matters; the returned info is ignored, and a
            // missing package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return MobileServiceType.Huawei;
        } catch (PackageManager.NameNotFoundException e) {
            return MobileServiceType.None;
        }
    }
}
