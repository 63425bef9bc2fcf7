package controller

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.core.content.res.ResourcesCompat
import app.activities.main.MainActivity
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.models.profile.SearchProfile

/** Base of the parts of MainActivity's screen: view lookup, click wiring, resources, profile and filter-change hook. */
abstract class BaseController(private val host: MainActivity) {

    /** Set by subclasses once their click listener is bound, so it is bound only once. */
    protected var isClickBound = false

    /** Filter changes start searches only after the controller has finished setting up. */
    private var ready = false

    /**
     * Searches the whole activity and returns the first view with this id.
     */
    fun findView(id: Int): View = host.findViewById(id)

    fun <T : View> findViewById(id: Int): T = host.findViewById(id)

    /** Returns the view with this id; a ViewStub is inflated first and its content returned. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> inflate(id: Int): T {
        val view: View = host.findViewById(id)
        // Unchecked cast: a wrong T fails only where the result is used.
        return (if (view is ViewStub) view.inflate() else view) as T
    }

    fun setOnClick(id: Int, action: () -> Unit) {
        findView(id).setOnClickListener { action() }
    }

    fun setClickListener(id: Int, listener: (View) -> Unit) {
        findView(id).setOnClickListener { listener(it) }
    }

    /**
     * Same as setClickListener.
     */
    fun bindClick(id: Int, listener: (View) -> Unit) = setClickListener(id, listener)

    fun setOnTouch(id: Int, listener: (View, MotionEvent) -> Boolean) {
        findView(id).setOnTouchListener { v, event -> listener(v, event) }
    }

    fun getColor(id: Int): Int = ResourcesCompat.getColor(host.resources, id, host.theme)

    /**
     * Same as getColor.
     */
    fun color(id: Int): Int = getColor(id)

    fun getDrawable(id: Int): Drawable? = ResourcesCompat.getDrawable(host.resources, id, host.theme)

    /**
     * Same as getDrawable.
     */
    fun drawable(id: Int): Drawable? = getDrawable(id)

    fun getSearchProfile(): SearchProfile = SearchProfile.get(host)

    /**
     * Same as getSearchProfile.
     */
    fun searchProfile(): SearchProfile = getSearchProfile()

    /**
     * Renamed for Java so it does not clash with getSearchProfile().
     */
    @get:JvmName("currentSearchProfile")
    val searchProfile: SearchProfile
        get() = getSearchProfile()

    /** True once the host activity is finishing or gone, so no views should be touched. */
    fun isUnavailable(): Boolean = host.isFinishing || host.isDestroyed

    /** Marks the controller as set up (or not); until then filter changes start no search. */
    fun setup(ready: Boolean) {
        // Until this is true, filter changes only log and save.
        this.ready = ready
    }

    /**
     * Same as setup.
     */
    fun setRegistered(registered: Boolean) = setup(registered)

    // The analytics bundle of the controller; subclasses name it in one of these ways.
    open fun getBundle(): Bundle? = null
    open fun getAnalyticsBundle(): Bundle? = null
    open fun analyticsBundle(): Bundle? = null
    open fun getArguments(): Bundle? = null

    /**
     * The first non-null bundle wins: getArguments first, getBundle last.
     */
    private fun trackingBundle(): Bundle? =
        getArguments() ?: getAnalyticsBundle() ?: analyticsBundle() ?: getBundle()

    /**
     * Logs the changed filter with the controller's bundle and saves the profile; with
     * fromBudget (the change needs new results) the search is refreshed once set up.
     */
    fun onFilterChanged(param: EventParam, fromBudget: Boolean = false) {
        // Nothing is logged when the controller gives no bundle.
        trackingBundle()?.let { AnalyticsHelper.logEventIfChanged(host, it, param) }
        // Saved on every change, before any refresh runs.
        getSearchProfile().save(host)
        // Without fromBudget only the save happens; a controller that is not ready, or whose
        // activity is finishing, never refreshes.
        if (fromBudget && ready && !isUnavailable()) {
            // Passes the subclass's name as the caller.
            host.refreshSearch(javaClass.simpleName)
        }
    }
}
