package de.valvirel.mehr_tanken.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.activities.price_alert.FcmService;
import app.core2.AppLog;
import app.core2.AppPreferences;

import executors.BackgroundExecutor;

import java.util.Map;

/**
 * Receives push messages from the Huawei push service and hands their data to NotificationWorker, so
 * Huawei devices reuse the same notification path as FCM.
 */
public class HmsService extends HmsMessageService {

    private static final String TAG = HmsService.class.getSimpleName();

    public static void fetchToken(Context context) {
        // Token retrieval runs on a background executor because getToken blocks; the result is
        // stored asynchronously, after this method has returned.
        BackgroundExecutor.INSTANCE.execute(() -> {
            try {
                // read the app id from the service configuration
                String appId = g.e.a.c.b().c().a("client/app_id");
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                AppLog.INSTANCE.debug(TAG, "get token: " + (TextUtils.isEmpty(token) ? "empty" : "received"));

                // An empty token is never stored, so a previously saved token stays in place.
                if (!TextUtils.isEmpty(token)) {
                    AppPreferences.Companion.putString(context, AppPreferences.PreferenceKey.HMS_TOKEN, token, null);
                }
            } catch (ApiException e) {
                AppLog.INSTANCE.error(TAG, "get token failed, " + e);
            }
        });
        // Channels are created right away on the calling thread, independent of whether the token
        // fetch succeeds.
        FcmService.Companion.createPriceAlertChannel(context);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        AppLog.INSTANCE.info(this, "onMessageReceived: " + message.getData());

        // Each data entry becomes an input value under the same key, so NotificationWorker reads
        // Huawei and FCM payloads alike.
        Map<String, String> data = message.getDataOfMap();

        // The application context is passed because the work is enqueued beyond this service's
        // lifetime.
        FcmService.enqueueNotification(getApplicationContext(), data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Empty tokens are ignored here as in fetchToken, leaving the stored token unchanged.
        if (!TextUtils.isEmpty(token)) {
            AppPreferences.Companion.putString(getApplicationContext(), AppPreferences.PreferenceKey.HMS_TOKEN, token, null);
        }
    }
}
