/*
 * Asks Google Play for an in-app review. launchReviewInBackground runs delayedRequest on a
 * background executor, which sleeps seven seconds, checks shouldRequestReview and then switches to
 * the main thread to request the review flow. Once that request completes, the review flow is
 * launched, or the error text is shown as a toast. Eligibility comes from AppPreferences: at least
 * five launches and a first launch more than DAYS_BEFORE_PROMPT days ago.
 */
package app.core2

import android.app.Activity
import android.widget.Toast
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import executors.BackgroundExecutor
import org.joda.time.DateTime

public class ReviewPrompt {
    companion object {
        private val DAYS_BEFORE_PROMPT = 7
        fun delayedRequest(activity: Activity) {
            // A blocking sleep, so this must run off the main thread, as launchReviewInBackground
            // arranges.
            Thread.sleep(7000)
            // Checked after the sleep because the activity may have finished in the meantime.
            if (shouldRequestReview(activity)) {
                BackgroundExecutor.mainThread().execute(Runnable { requestReview(activity) })
            }
        }
        fun requestReview(activity: Activity) {
            val manager = ReviewManagerFactory.create(activity)
            val requestFlow = manager.requestReviewFlow()
            if (AdsAvailability.isDebug()) {
                Toast.makeText(activity, "Frage In App-Review an.", Toast.LENGTH_SHORT).show()
            }
            // The listener fires once the request task finishes, whether it succeeded or failed.
            requestFlow.addOnCompleteListener(OnCompleteListener { task ->  onReviewFlowComplete(manager, activity, task) })
        }
        private fun onReviewFlowComplete(
                manager: ReviewManager,
                activity: Activity,
                task: Task<ReviewInfo>
        ) {
            if (task.isSuccessful) {
                manager.launchReviewFlow(activity, task.result)
            } else {
                Toast.makeText(activity, task.exception.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        /**
         * Request a review in a background thread.
         */
        fun launchReviewInBackground(activity: Activity) {
            BackgroundExecutor.background().execute(Runnable { ReviewPrompt.delayedRequest(activity) })
        }
        /**
         * Decide if showing a review prompt is approriate.
         */
        fun shouldRequestReview(activity: Activity): Boolean {
            // A finishing or destroyed activity cannot host the review flow.
            if (activity.isFinishing || activity.isDestroyed) {
                return false
            }
            // A missing count reads as -1, which fails the five-launch test.
            val launchCount: Int = AppPreferences.getIntOrMinusOne(activity, AppPreferences.PreferenceKey.APP_LAUNCH_COUNT)
            val firstLaunchString = AppPreferences.getString(activity, AppPreferences.PreferenceKey.APP_FIRST_LAUNCHED_AT)
            val firstLaunch = DateTime.parse(firstLaunchString)
            val enoughLaunches = launchCount >= 5
            // Example: first launch on day 1 plus 7 days gives day 8, so the check passes only
            // after day 8 has begun.
            val activeForAwhile = firstLaunch.plusDays(DAYS_BEFORE_PROMPT).isBeforeNow
            val result: Boolean = enoughLaunches && activeForAwhile
            return result;
        }
    }
}
