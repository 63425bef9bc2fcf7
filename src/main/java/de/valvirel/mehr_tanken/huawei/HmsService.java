package de.valvirel.mehr_tanken.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import de.valvirel.mehr_tanken.utils.notifications.FcmIntentService;
import de.valvirel.mehr_tanken.utils.notifications.FcmService;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

import g.a.a.d;

import java.util.Map;

/**
 * Receives push messages from the Huawei push service and hands their data to FcmIntentService, so
 * Huawei devices reuse the same notification path as FCM.
 */
public class HmsService extends HmsMessageService {

    private static final String TAG = HmsService.class.getSimpleName();

    public static void fetchToken(Context context) {
        // Token retrieval runs on a background executor because getToken blocks; the result is
        // stored asynchronously, after this method has returned.
        n.c.a().execute(() -> {
            try {
                // read the app id from the service configuration
                String appId = g.e.a.c.b().c().a("client/app_id");
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                ErrorLogger.debug(TAG, "get token: " + (TextUtils.isEmpty(token) ? "empty" : "received"));

                // An empty token is never stored, so a previously saved token stays in place.
                if (!TextUtils.isEmpty(token)) {
                    AppPreferences.put(context, AppPreferences.FeatureFlag.HMS_TOKEN, token);
                }
            } catch (ApiException e) {
                ErrorLogger.error(TAG, "get token failed, " + e);
            }
        });
        // Channels are created right away on the calling thread, independent of whether the token
        // fetch succeeds.
        FcmService.createChannels(context);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        ErrorLogger.info(this, "onMessageReceived: " + message.getData());

        // Each data entry becomes a string extra under the same key, so FcmIntentService reads
        // Huawei and FCM payloads alike.
        Map<String, String> data = message.getDataOfMap();
        Intent intent = new Intent(this, FcmIntentService.class);
        Bundle extras = new Bundle();

        // copy every data entry into the extras
        d.x(data).n(entry -> extras.putString(entry.getKey(), entry.getValue()));

        intent.putExtras(extras);
        // The application context is passed because the work is enqueued beyond this service's
        // lifetime.
        FcmIntentService.enqueueNotification(getApplicationContext(), intent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Empty tokens are ignored here as in fetchToken, leaving the stored token unchanged.
        if (!TextUtils.isEmpty(token)) {
            AppPreferences.put(getApplicationContext(), AppPreferences.FeatureFlag.HMS_TOKEN, token);
        }
    }
}
