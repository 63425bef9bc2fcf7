/*
 * Sets up a newly placed widget. onCreate reads the widget id from the launch intent and loads its
 * WidgetState. If terms of use are not accepted, it shows a start-app prompt; otherwise it shows a
 * mode selector. The chosen mode stays in selectionMode until confirmSelection saves it, redraws
 * the widget, returns RESULT_OK and finishes. Recommendation widgets confirm on their own from
 * onResume or the permission callback, after background location access has been requested at most
 * once.
 */
package app.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.activities.start.StartActivity
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.RouteSettings
import app.core2.ViewUtils
import obtevia.MainHandler
import de.ralvatia.R
import enums.SearchMode
import app.widget2.WidgetState
import executors.BackgroundExecutor

class SearchProfileWidgetConfigureActivity : Activity() {

    /**
     * Set in onCreate; every later method reads it, so using it before then throws.
     */
    lateinit var widgetData: WidgetState
    lateinit var root: View
    /**
     * Replaced in onCreate by the widget's saved mode and changed only by the selector listener.
     */
    private var selectionMode: SearchMode = SearchMode.Location
    /**
     * Never reset, so each activity instance requests background access at most once.
     */
    private var backgroundAccessAsked = false

    companion object {
        /**
         * Called on a background thread: waits 500 ms, then moves the task back; if the wait is
         * interrupted, it is logged and the move is skipped.
         */
        fun moveToBackDelayed(activity: SearchProfileWidgetConfigureActivity) {
            try {
                Thread.sleep(500)
                activity.moveTaskToBack(true)
            } catch (e: InterruptedException) {
                AppLog.logException(activity, e)
            }
        }
    }

    fun showModeSelector() {
        try {
            val layout: View = findViewById(R.id.appwidget_configure_layout)
            // The listener only records the latest choice, and nothing is saved until
            // confirmSelection. Any failure while building the selector is logged instead of
            // thrown.
            MainHandler(this@SearchProfileWidgetConfigureActivity, layout, selectionMode,
                    object : MainHandler.ModeListener {
                        override fun onModeSelected(mode: SearchMode) {
                            selectionMode = mode
                        }
                    }
            )
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    fun updateLayoutState() {
        // The please_wait view is hidden in both branches. The selector is built only after the
        // terms are accepted.
        val termsAccepted = AppPreferences.getBoolean(applicationContext, AppPreferences.PreferenceKey.TERMS_OF_USE_ACCEPTED)
        if (!termsAccepted) {
            ViewUtils.showChildren(root, R.id.start_app_prompt_wrapper)
            ViewUtils.hideChildren(root, R.id.profile_selection_wrapper, R.id.please_wait)
        } else {
            ViewUtils.showChildren(root, R.id.profile_selection_wrapper)
            ViewUtils.hideChildren(root, R.id.start_app_prompt_wrapper, R.id.please_wait)
            showModeSelector()
        }
    }

    fun updateWidget() {
        val widgetManager: AppWidgetManager = AppWidgetManager.getInstance(this)
        // Uses a fresh WidgetState rather than widgetData, so the redraw reads the mode just
        // saved.
        val data = WidgetState(this, widgetManager, widgetData.appWidgetId)
        SearchProfileWidgetProvider.updateWidget(data)
    }

    fun confirmSelection() {
        // Save the mode before redrawing, because the update builds fresh WidgetState that reads
        // the saved state back.
        WidgetState.saveSearchMode(this, widgetData.appWidgetId, selectionMode)
        updateWidget()
        setWidgetResult(RESULT_OK)
        finish()
        BackgroundExecutor.get().execute {
            moveToBackDelayed(this)
        }
    }

    fun setWidgetResult(resultCode: Int) {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetData.appWidgetId)
        setResult(resultCode, resultValue)
    }

    fun openStartActivity() {
        startActivity(Intent(this, StartActivity::class.java))
    }

    fun onClickFinish(view: View) {
        confirmSelection()
    }

    fun onClickStartApp(view: View) {
        // Reports the widget as not configured and sends the user to StartActivity instead.
        setWidgetResult(RESULT_CANCELED)
        openStartActivity()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // Defaults to cancelled, so leaving early or closing on an invalid id reports no
        // configuration.
        setResult(RESULT_CANCELED)

        // Missing extras and a missing id both become INVALID_APPWIDGET_ID, which finishes the
        // activity without setting a layout.
        val appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        widgetData = WidgetState(this, appWidgetId)
        selectionMode = widgetData.searchMode
        if (widgetData.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        } else {
            setContentView(R.layout.search_profile_widget_configure)
            root = findViewById(android.R.id.content)
            updateLayoutState()
        }
        AnalyticsHelper.logEventIfChanged(this,
                AnalyticsHelper.createPageBundle("station_list_widget"),
                EventParam.actionFactory.create("widget_profile"))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Counts as granted only if ACCESS_BACKGROUND_LOCATION is in the answer with result 0, the
        // platform's granted value. A denied or absent entry gives false.
        val backgroundGranted = permissions.indices.any {
            "android.permission.ACCESS_BACKGROUND_LOCATION" == permissions[it] && grantResults[it] == 0
        }
        if (!backgroundGranted) {
            // When background access is still needed and has not been asked for yet, ask once and
            // skip confirming until the answer arrives.
            if (!backgroundAccessAsked && RouteSettings.needsBackgroundAccess(this)) {
                backgroundAccessAsked = true
                RouteSettings.requestBackgroundAccess(this)
                return
            }
        }
        // Reached when access was granted or already requested, so Recommendation widgets confirm
        // even after a denial.
        if (widgetData.widgetMode == WidgetState.WidgetMode.Recommendation) {
            confirmSelection()
        }
    }

    override fun onResume() {
        super.onResume()
        // When access is needed on the first resume, confirmation waits for
        // onRequestPermissionsResult.
        if (!backgroundAccessAsked && RouteSettings.needsBackgroundAccess(this)) {
            backgroundAccessAsked = true
            RouteSettings.requestBackgroundAccess(this)
        } else {
            // Recommendation widgets have no manual choice to wait for, so they confirm on resume
            // once background access is not needed or has already been asked for.
            if (widgetData.widgetMode == WidgetState.WidgetMode.Recommendation) {
                confirmSelection()
            }
        }
    }
}
