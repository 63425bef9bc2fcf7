/*
 * Receives push messages and registration tokens from Firebase Cloud Messaging and connects them
 * to the price alert feature. Incoming message data goes to enqueueNotification, which schedules
 * NotificationWorker to post the notification. A new token from onNewToken, or a first token
 * fetched through retrieveToken, is stored in SearchProfile, and a push settings send is
 * scheduled. onNewToken also posts the price alert settings to the API. setUp checks Google Play
 * services, fetches a token only when none is stored, and creates the price_alert channel that
 * NotificationWorker posts to.
 */
package app.activities.price_alert

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.api2.ApiClient
import app.models.api.ApiResponse
import app.models.profile.SearchProfile
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.core2.AppLog
import de.ralvatia.R
import app.pricealert.PushSettingsSender
import tracking.AnalyticsTracker

/**
 * Service that receives FCM messages and token refreshes.
 */
class FcmService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: com.google.firebase.messaging.RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Logs the message data through AnalyticsTracker's formatter before any other work.
        AppLog.debug(this, "onMessageReceived: " + AnalyticsTracker().format(remoteMessage.data))
        val data = remoteMessage.data
        val bundle = Bundle()
        for ((key, value) in data) {
            bundle.putString(key, value)
        }

        // The whole data map is forwarded, and NotificationWorker reads its "message" key for the
        // text.
        enqueueNotification(applicationContext, data)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Saving the token first means a later retrieveToken call finds it and does not request
        // another one.
        SearchProfile.saveFcmToken(applicationContext, token)

        // getInstance may return null, and in that case no settings send is scheduled.
        PushSettingsSender.getInstance()?.scheduleSendPushSettings(applicationContext)

        // Also posts the current price alert settings right away, separately from the scheduled
        // send.
        val client = ApiClient<ApiResponse>(null, applicationContext)
        client.postPriceAlertSettings(SearchProfile.get(applicationContext).priceAlertSettings)
        AppLog.debug(this, "onNewToken: $token")
    }

    companion object {
        /** Hands a push message's data over to NotificationWorker, which publishes the notification. */
        @JvmStatic
        fun enqueueNotification(context: Context, data: Map<String, String>) {
            val workData = Data.Builder()
                .putAll(data)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                .setInputData(workData)
                .build()
            // The notification is built in NotificationWorker, not inside the service's callback, so
            // the work survives after the service returns; the whole message data is copied into
            // the work input.
            WorkManager.getInstance(context).enqueue(workRequest)
        }

        /**
         * Registers a channel with default importance. NotificationManager accepts an id that
         * already exists, so calling this again with the same id does not fail.
         */
        fun createChannel(context: Context, nameRessource: Int, channelId: String) {
            val channel = NotificationChannel(
                channelId,
                context.getString(nameRessource),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )

            // getSystemService may return null, and then no channel is created.
            notificationManager?.createNotificationChannel(channel)
        }

        // Separate notification channel for price alert pushes
        fun createPriceAlertChannel(context: Context) {
            createChannel(context, R.string.activity_title_price_alert, "price_alert")
        }

        fun setUp(activity: Activity) {
            // A token needs Play services, so when they are missing the user is prompted to make
            // them available instead. The channel is created on both paths.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                retrieveToken(activity)
            } else {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
            }

            createPriceAlertChannel(activity)
        }

        fun retrieveToken(context: Context) {
            // A token is requested from Firebase only when none is stored; after that, onNewToken
            // keeps the stored value current.
            if (TextUtils.isEmpty(SearchProfile.getFcmToken(context))) {
                if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                ) {
                    try {
                        // The request completes asynchronously, and TokenRetrievalListener stores
                        // the result. Exceptions thrown while starting the request are logged, not
                        // rethrown.
                        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenRetrievalListener(context))
                    } catch (e: Exception) {
                        AppLog.logException(
                            FcmService::class.java,
                            e
                        )
                    }
                } else {
                    AppLog.info(
                        FcmService::class.java,
                        "::retrieveToken -> FirebaseInstanceId.getInstance() == null"
                    )
                }
            } else {
                val token = SearchProfile.getFcmToken(context)
                AppLog.info(
                    FcmService::class.java,
                    "::retrieveToken -> Token already stored: $token"
                )
            }
        }

        // Stores the token once the token request has completed
        class TokenRetrievalListener(private val context: Context) : OnCompleteListener<String> {
            /**
             * On failure nothing is saved, so the stored token stays empty and the next
             * retrieveToken call asks Firebase again.
             */
            override fun onComplete(task: Task<String>) {
                if (task.isSuccessful) {
                    // Saves the token before scheduling the settings send, in the same order as
                    // onNewToken.
                    SearchProfile.saveFcmToken(context, task.result)
                    PushSettingsSender.getInstance()?.scheduleSendPushSettings(context)
                    val token = task.result.toString()
                    AppLog.info(
                        FcmService::class.java,
                        "::retrieveToken -> success: $token"
                    )
                } else {
                    AppLog.error(this, "Unable to get Firebase token")
                }
            }
        }
    }
}
