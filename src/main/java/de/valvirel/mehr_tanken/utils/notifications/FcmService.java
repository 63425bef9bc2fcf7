/*
 * Connects the app to Firebase Cloud Messaging: it sets up notification channels, obtains and
 * stores an identifier under the FCM_TOKEN preference, and passes incoming messages on for
 * display. checkPlayServices is the entry point from an activity. It fetches only when Play
 * services is available; otherwise it asks Google Play to make it available. It creates the
 * channels in both cases. retrieveToken and onNewToken each store a value and then call
 * AppSessionManager.onTokenChanged. Incoming message data is copied into a Bundle and enqueued to
 * FcmIntentService, so building the notification happens outside this messaging callback.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.utils.AppSessionManager;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    /**
     * Channels exist only from Android O onwards; on older versions this does nothing. The channel
     * title is the resolved string resource, and the importance is always the default.
     */
    private static void createChannel(Context context, int titleId, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(titleId), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if(manager != null)
                manager.createNotificationChannel(channel);
        }
    }

    /**
     * Registers two channels, one with id price_alert and one with id news, each titled from its
     * own string resource.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, R.string.pricealarm, "price_alert");
            createChannel(context, R.string.news, "news");
        }
    }

    public static void checkPlayServices(final Activity activity) {
        // Play services is needed for receiving FCM
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0){
            retrieveToken(activity);
        } else {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        }
        // Runs on both branches, so the channels are created even when Play services still has to
        // be made available.
        createChannels(activity);
    }

    /**
     * Retrieves the FCM token unless one is already stored, and persists it
     */
    public static void retrieveToken(final Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a fetch starts whenever nothing usable is
        // stored. Any stored value stops the fetch.
        if(TextUtils.isEmpty(AppPreferences.getString(context, AppPreferences.FeatureFlag.FCM_TOKEN))) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                try {
                    // The id arrives asynchronously in the listener, so retrieveToken returns
                    // before anything is stored.
                    FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                ErrorLogger.logFailure(this, "Unable to get Firebase token");
                                return;
                            }
                            String token = task.getResult();
                            // The value is stored before onTokenChanged is called, the same order
                            // onNewToken uses.
                            AppPreferences.putString(context, AppPreferences.FeatureFlag.FCM_TOKEN, token);
                            AppSessionManager.getInstance().onTokenChanged(context);
                            ErrorLogger.logForClass(FcmService.class, "::retrieveToken -> success: " + token);
                        }
                    });
                } catch (Exception er) {
                    // Only exceptions thrown while starting the request end up here. A task that
                    // fails later is handled by the listener's unsuccessful branch instead.
                    ErrorLogger.logException(FcmService.class, er);
                }
            } else ErrorLogger.logForClass(FcmService.class, "::retrieveToken -> FirebaseInstanceId.getInstance() == null");
        } else {
            String token = AppPreferences.getString(context, AppPreferences.FeatureFlag.FCM_TOKEN);
            ErrorLogger.logForClass(FcmService.class, "::retrieveToken -> Token already stored: " + token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        ErrorLogger.logForObject(this, "onMessageReceived: " + new Gson().toJson(remoteMessage.getData()));

        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, FcmIntentService.class);
        // The bundle holds every entry of the message data as a String extra. FcmIntentService
        // later looks in it for the newsId key.
        Bundle dataBundle = new Bundle();

        // The lambda writes one entry's key and value into dataBundle as a string extra.
        g.a.a.d.x(data).n(stringStringEntry ->
                dataBundle.putString(stringStringEntry.getKey(), stringStringEntry.getValue()));

        intent.putExtras(dataBundle);
        // Work is handed to FcmIntentService instead of posting the notification in this callback.
        FcmIntentService.enqueueNotification(getApplicationContext(), intent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Overwrites any stored value. retrieveToken, by contrast, keeps an existing one.
        AppPreferences.putString(getApplicationContext(), AppPreferences.FeatureFlag.FCM_TOKEN, token);
        AppSessionManager.getInstance().onTokenChanged(this);
        ErrorLogger.logForObject(this, "onNewToken: " + token);
    }
}
