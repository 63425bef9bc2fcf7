/*
 * Publishes a price alert notification from the message data handed over by
 * FcmService.enqueueNotification. startWork does all of its work synchronously and returns a
 * future that is already complete. The result is success after the notification is posted, or
 * failure when push is disabled in the search profile's price alert settings. Tapping the
 * notification starts MainActivity or StartActivity in a fresh task, with the open_favorites extra
 * set.
 */
package app.activities.price_alert

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.activities.main.MainActivity
import app.activities.start.StartActivity
import app.models.profile.SearchProfile
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.utils.futures.SettableFuture
import app.core2.AppLog
import de.ralvatia.R
import tracking.AnalyticsTracker

class NotificationWorker(
    private val context: Context,
    private val params: WorkerParameters
) : ListenableWorker(
    context, params
) {
    /**
     * The simple class name is used as the tag for every log line from this worker.
     */
    private val tag: String = NotificationWorker::class.java.simpleName

    override fun startWork(): ListenableFuture<Result> {
        // The future is completed before startWork returns, so WorkManager gets the result at
        // once.
        val future = SettableFuture.create<Result>()
        AppLog.debug(tag, "Received notification")
        val profile = SearchProfile.get(applicationContext)
        val message: String
        val data: Data = params.inputData
        // The setting is read when the work runs, not when the message arrived, so turning push
        // off in between suppresses the notification.
        if (profile.priceAlertSettings.isPushEnabled) {
            // A message without a "message" key yields empty text.
            message = data.getString("message") ?: ""

            val target = Intent(Intent.ACTION_MAIN)
            target.addCategory(Intent.CATEGORY_LAUNCHER)

            // Open MainActivity if it is running, StartActivity otherwise
            if (MainActivity.isActive) {
                target.setClass(applicationContext, MainActivity::class.java)
            } else {
                target.setClass(applicationContext, StartActivity::class.java)
            }
            // CLEAR_TASK together with NEW_TASK clears any existing task of the target activity
            // before it starts, so the app opens on the chosen screen alone.
            target.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            target.putExtra("open_favorites", true)
            AppLog.debug(tag, "Notification data: " + AnalyticsTracker().format(data.toString()))
            // Posts to the price_alert channel that FcmService.createPriceAlertChannel creates.
            // The pending intent uses request code 0 with UPDATE_CURRENT, so each new alert
            // replaces the extras of the previous one, and ONE_SHOT lets it fire only once.
            val notification = NotificationCompat.Builder(
                applicationContext,
                "price_alert"
            )
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_push)
                .setTicker(message)
                .setContentIntent(
                    PendingIntent.getActivity(
                        applicationContext,
                        0,  // requestCode
                        target,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setAutoCancel(true)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(message)
                )
                .setContentTitle(applicationContext.getString(R.string.push_title_price_alarm))
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE).build()
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Because the id is always 1, a new alert replaces any price alert notification still
            // showing.
            manager.notify(1, notification)
            future.set(Result.success())
        } else {
            AppLog.debug(tag, "Received notification, but prevented its publication")
            // Reports failure when push is disabled, and no notification is shown.
            future.set(Result.failure())
        }
        return future
    }

    companion object
}
