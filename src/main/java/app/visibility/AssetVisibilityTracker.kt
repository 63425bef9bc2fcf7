/*
 * Periodically measures how much of each tracked asset component's view is on screen and reports
 * the results to a listener. Components and excluded views are held through weak references, so
 * the tracker does not keep them alive. Each lifecycle owner gets its own 250 ms debounced task,
 * created on the main thread by startTracking and removed by stopTracking; clearAll cancels and
 * drops them all, and scheduleCheck forces an immediate check. Each check builds a fresh map and
 * passes it to the listener, even when the map is empty.
 */
package app.visibility

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import geometry.ViewGeometry
import java.lang.ref.WeakReference
import tv.melsadex.sdk.core.AssetDisplay
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.utils.ViewUtils
import app.util.DebouncedTask
import app.util.Utils

class AssetVisibilityTracker(components: List<AssetComponent?>, val visibilityListener: VisibilityListener) {
    interface VisibilityListener {
        fun onVisibilityChanged(assetDisplays: MutableMap<String?, AssetDisplay?>?)
    }

    /**
     * One task per owner, so repeated startTracking calls for the same owner restart a single task
     * instead of adding new ones.
     */
    private val delayedChecks: MutableMap<LifecycleOwner?, DebouncedTask?> = mutableMapOf<LifecycleOwner?, DebouncedTask?>()
    /**
     * Views whose referent has been collected are skipped at check time but stay in the list until
     * clearViews.
     */
    private val views: MutableList<WeakReference<View?>?> = mutableListOf<WeakReference<View?>?>()
    private val components: MutableList<WeakReference<AssetComponent?>?>

    init {
        this.components = components.map { component: AssetComponent? ->
            WeakReference<AssetComponent?>(component)
        }.toMutableList<WeakReference<AssetComponent?>?>()
    }

    fun addView(view: View) {
        views.add(WeakReference<View?>(view))
    }

    fun clearViews() {
        views.clear()
    }

    fun clearAll() {
        for (debounce in delayedChecks.values) {
            debounce?.cancel()
        }
        delayedChecks.clear()
    }

    /**
     * Schedules the check routine after 250ms. Can be restarted until it's stopped.
     */
    fun startTracking(lifecycleOwner: LifecycleOwner?) {
        if (lifecycleOwner != null) {
            Utils.runOnMainThread {
                if (!delayedChecks.containsKey(lifecycleOwner)) {
                    val checkDelay: Long = 250
                    val task = DebouncedTask(checkDelay) {
                        checkVisibility()
                    }
                    delayedChecks.set(lifecycleOwner, task)
                }
                delayedChecks.get(lifecycleOwner)?.restart()
            }
        }
    }

    fun stopTracking(lifecycleOwner: LifecycleOwner) {
        delayedChecks.get(lifecycleOwner)?.cancel()
        delayedChecks.remove(lifecycleOwner)
    }

    /**
     * Runs the check on the main thread and cancels the pending delayed check.
     */
    fun scheduleCheck(lifecycleOwner: LifecycleOwner) {
        Handler(Looper.getMainLooper()).post {
            checkVisibility()
            // The owner's task stays in the map after this cancel, so a later startTracking for
            // the same owner restarts it.
            delayedChecks.get(lifecycleOwner)?.cancel()
        }
    }

    private fun checkVisibility() {
        val excludedViews = this.views.mapNotNull { it?.get() }

        val mComponents = this.components.mapNotNull { it?.get() }
            .filter { it.shouldEvaluateVisibility }
        val assetDisplayMap = HashMap<String?, AssetDisplay?>()

        for (component in mComponents) {
            val view = component.view
            if (view != null) {
                // Keyed by the string form of component.asset.a(), so components with the same key
                // overwrite each other; components without a view get no entry.
                assetDisplayMap.set(
                    component.asset.a().toString(),
                    AssetDisplay(
                        ViewGeometry.computeVisibility(view, excludedViews).visibility,
                        ViewUtils.pxToDp(view.getContext(), view.measuredWidth),
                        ViewUtils.pxToDp(view.getContext(), view.measuredHeight)
                    )
                )
            }
        }
        // With no live component left to evaluate, every owner's delayed check is cancelled,
        // though the listener below still receives the empty map.
        if (mComponents.isEmpty()) {
            for (task in delayedChecks.values) {
                task?.cancel()
            }
        }
        visibilityListener.onVisibilityChanged(assetDisplayMap)
    }
}
