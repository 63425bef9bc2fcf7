/*
 * Turns the data of a forwarded push message into a visible notification, working through a
 * background work queue. enqueueNotification schedules the intent. onHandleWork then checks the
 * user's push setting, picks a news builder when the bundle has a newsId key or a price alert
 * builder otherwise, and posts the built notification.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.BundleUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

/**
 * Intent service for FCM Notifications, which are visible to the user itself.
 * These are news notifications and price alert notifications.
 */
public class FcmIntentService extends JobIntentService {

    private final String tag = FcmIntentService.class.getSimpleName();

    /**
     * Every call enqueues under the same job id 1, so all notification work goes to this one
     * service.
     */
    public static void enqueueNotification(Context context, Intent intent) {
        enqueueWork(context, FcmIntentService.class, 1, intent);
    }

    /**
     * Any bundle without a newsId key is treated as a price alert, even one that holds only
     * unrelated keys.
     */
    private FcmNotificationBuilder createNotificationBuilder(Bundle data) {

        if (BundleUtils.hasKey(data, "newsId")) {
            ErrorLogger.logWithTag(tag, "Received notification: news");
            return new NewsNotificationBuilder(this, data);
        } else {
            ErrorLogger.logWithTag(tag, "Received notification: price alert");
            return new PriceAlertNotificationBuilder(this, data);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ErrorLogger.logWithTag(tag, "Received notification");
        // When push is disabled, the message is only logged and nothing is built or shown.
        if(AppPreferences.getInstance().getSettings(getApplicationContext()).isPushEnabled) {
            Bundle data = intent.getExtras();
            ErrorLogger.logWithTag(tag, "Notification data: " + new Gson().toJson(data.keySet()));
            FcmNotificationBuilder builder = createNotificationBuilder(data);

            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is fixed at 1, so each new message replaces a notification from
            // this service that is still showing.
            manager.notify(1, notification);
        } else
            ErrorLogger.logWithTag(tag, "Received notification, but prevented its publication");
    }
}
