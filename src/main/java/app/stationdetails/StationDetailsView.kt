/*
 * Runs the station details panel inside the main activity. showStation binds a station to the
 * activity's data binding, remembers the location, sets up ads when they are allowed and then
 * requests fresh details. The API answer comes back through onDownloaded, which rebinds the
 * station and rebuilds the opening-hours list. The bound station is the state that the favourite,
 * call, navigate, edit and report actions all read. hideDetails slides the panel out, hands any
 * pending refresh and the remembered location back to the activity, and clears the station once
 * the animation ends.
 */
package app.stationdetails

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat

import app.activities.main.MainActivity
import app.activities.main.details.EditFuelPriceActivity
import app.activities.main.details.EditFuelStationActivity
import app.ads.AdConfig
import app.ads.AdConfigs
import app.ads.GoogleAdLoader
import app.ads.IAdLoader
import app.ads.taboola.TaboolaInfo
import app.models.api.GetStationDetailsParams
import app.models.api.GetStationResponse
import app.models.station.Station

import app.analytics.AnalyticsHelper
import app.analytics.AnalyticsSender
import app.analytics.EventParam
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.obtevia.OpenTimeListAdapter

import com.cyratra.android.TBLClassicPage
import com.cyratra.android.TBLClassicUnit
import com.cyratra.android.Taboola
import com.cyratra.android.listeners.TBLClassicListener

import de.ralvatia.R

import controller.BaseController

import tracking.AnalyticsTracker

import org.apache.commons.lang3.StringUtils

import app.core2.AdsAvailability
import app.core2.AppLog
import app.core2.LocationPermissions
import app.core2.PageType
import app.core2.ViewUtils

import enums.PowerSource

import extensions.adKeywords

import executors.BackgroundExecutor

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Acts as its own download callback: requestStationDetails passes this object to ApiClient, so
 * results arrive in onDownloaded or onFailed.
 */
abstract class StationDetailsView(val activity: MainActivity) : BaseController(activity), DownloadCallback<GetStationResponse>, StationDetailsListener, GoogleAdLoader.Callback {
    protected var adLoader : IAdLoader? = null

    /**
     * Page bundle for this controller: every logEventIfChanged call gets it, getBundle returns it,
     * and showStation writes the power source into it.
     */
    private var bundle : Bundle = AnalyticsHelper.createPageBundle("station")
    private val favoriteButton : ImageView
    private var taboolaUnit : TBLClassicUnit? = null

    /**
     * Collects refresh requests from showStation until hideDetails passes them to the activity and
     * resets the flag, so one request made while the panel was open is not lost.
     */
    private var refreshPending = false

    init {
        favoriteButton = findView(R.id.detailsButtonFavorite) as ImageView
        setClickListener(R.id.closeStationDetails) { view -> hideDetails() }
        setClickListener(R.id.editStationButton) { view -> openEditStation() }
        setClickListener(R.id.textViewPhone) { view -> showCallDialog() }
        setClickListener(R.id.detailsButtonNavigate) { view -> openNavigation() }
        // Toggles the favourite, redraws the heart from the new state, then tells the activity
        // which station changed so it can update what it shows.
        setClickListener(R.id.detailsButtonFavorite) { view ->
            station?.toggleFavorite(activity)
            updateFavoriteIcon()
            activity.onStationSelected(station?.id ?: "")
            AnalyticsHelper.logEventIfChanged(activity, bundle, EventParam.create("favorite"))
        }
    }

    /**
     * Distance data is dropped only when location permission is unavailable for the activity's
     * current location; otherwise the station keeps it.
     */
    fun clearDistanceData() {
        if (LocationPermissions.isUnavailable(activity.location)) {
            station?.clearDistanceData()
        }
    }

    /**
     * Loads the shared ad configs on first use; if the instance is still null after loading, a
     * default AdConfig is returned so callers always get a value.
     */
    fun getAdConfig(): AdConfig {
        if (AdConfigs.instance == null) {
            AdConfigs.load(activity)
        }

        return AdConfigs.instance?.detail() ?: AdConfig()
    }

    val screenType : ScreenName
        get() = ScreenName.DETAIL

    /**
     * Sends the station serialized by AnalyticsTracker plus the ad-keyword cache flag, the same
     * extras that openEditStation builds by hand.
     */
    fun createStationIntent(c: Class<out Activity>): Intent {
        val intent = Intent(activity, c)
        intent.putExtra("station", AnalyticsTracker().serialize(station))
        intent.putExtra("use_ad_keywords_cache", true)

        return intent
    }

    fun createTaboolaUnit(position: Int): TBLClassicUnit {
        // The Taboola page uses this controller's adContentUrl and the fixed Taboola page type;
        // position selects the slot inside that page.
        val classicPage: TBLClassicPage = Taboola.getClassicPage(adContentUrl(), TaboolaInfo.pageType)

        val unit: TBLClassicUnit = classicPage.build(
            activity,
            TaboolaInfo.placementName,
            TaboolaInfo.mode,
            position,
            TaboolaAdListener()
        )

        return unit
    }

    /**
     * Order matters: the station is bound first because updateFavoriteIcon and refresh read it
     * back through the station getter.
     */
    open fun showStation(station: Station, refresh: Boolean, location: Location?) {
        activity.binding.station = station
        Companion.lastLocation = location
        updateFavoriteIcon()
        // OR-ing keeps an earlier true; a later call with refresh false cannot clear it before
        // hideDetails consumes it.
        refreshPending = refreshPending || refresh

        if (AdsAvailability.isAvailable(activity)) {
            // Only one Taboola unit is created per controller. Later calls reuse it, and it is
            // fetched only once, when it is added to the wrapper.
            if (taboolaUnit == null) {
                val stationDetailsView : FrameLayout = findView(R.id.taboolaWrapper) as FrameLayout
                val unit: TBLClassicUnit = createTaboolaUnit(1)
                val properties = HashMap<String, String>()
                properties["darkMode"] = "true"
                unit.setUnitExtraProperties(properties)
                unit.setAutoResizeHeight(false)
                this.taboolaUnit = unit
                stationDetailsView.addView(unit)
                this.taboolaUnit?.fetchContent()
            }

            // A new Google ad loader is built on every call, using the current station's web URL
            // and its filtered ad keywords.
            this.adLoader = GoogleAdLoader(getAdConfig(), StationAdCallback(station))
            adLoader?.setKeywords(AdConfigs.filterKeywords(activity, station.adKeywords()))
            // Logs the first power source in lower case, for example a fuel station gives "fuel".
            bundle.putString("power_source", station.powerSources[0].toString().lowercase(Locale.getDefault()))
        } else {
            adLoader?.onDestroy(activity)
        }

        // Starts the details download and the ad refresh with forced set to false.
        refresh()
    }

    val isDetailsVisible : Boolean
        get() {
            val view : View = findView(R.id.stationDetails)
            return view.visibility == View.VISIBLE
        }

    open fun hideDetails() {
        // The activity learns the page is gone right away, before the slide-out animation
        // finishes.
        MainActivity.currentPage = PageType.NONE
        val view : View = findView(R.id.stationDetails)
        ViewUtils.slideOutToBottom(view, callback = object : ViewUtils.AnimationCallback {
            // The station is unbound and the scroll reset only after the animation, so the panel
            // keeps its content while it slides out.
            override fun onComplete() {
                activity.binding.station = null
                val frameLayout : FrameLayout = findView(R.id.stationDetailsScrollView) as FrameLayout
                frameLayout.scrollTo(0, 0)
            }
        })
        // Runs before the fields are reset, because the pending flag and the location must reach
        // the activity first.
        activity.onLocationChanged(refreshPending, lastLocation)
        refreshPending = false
        lastLocation = null
    }

    override fun getBundle() : Bundle = bundle

    /**
     * Replaces the bound station with the server's copy, then builds the opening hours from that
     * copy; swapping these two calls would show the old hours.
     */
    override fun onDownloaded(result: GetStationResponse) {
        val analyticsSender: AnalyticsSender? = AnalyticsSender.get()

        if (analyticsSender != null) {
            analyticsSender.sendAppeared(activity, screenType)
        }

        applyStation(result.station)
        updateOpenHours()
        AnalyticsHelper.logEventIfChanged(activity, bundle, EventParam.create("refresh"))
        activity.hideProgressBar()
    }

    /**
     * A failed download only stops the progress bar; the station already bound stays on screen.
     */
    override fun onFailed(e: Exception, responseCode: Int) {
        activity.hideProgressBar()
    }

    /**
     * Only logs the page bundle when the panel is visible; it does not request data.
     */
    fun refreshIfVisible() {
        if (isDetailsVisible) {
            AnalyticsHelper.logEventIfChanged(activity, bundle)
        }
    }

    /**
     * forced goes on to the details request; the ad loader, if present, is refreshed as well.
     */
    open fun refresh(forced: Boolean = false) {
        loadDetails(forced)
        adLoader?.refresh(activity)
    }

    fun loadDetails(forced: Boolean) {
        requestStationDetails(forced)
    }

    fun updateFavoriteIcon() {
        // A null station or one that is not a favourite gets the outlined heart.
        val resourceId : Int = if (station?.isFavorite(activity) == true) R.drawable.ic_heart else R.drawable.ic_heart_border

        favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(activity.resources, resourceId, activity.theme))
    }

    /**
     * Only logs Taboola fetch results; the superclass handling still runs first.
     */
    class TaboolaAdListener : TBLClassicListener() {
        override fun onAdReceiveFail(error: String) {
            super.onAdReceiveFail(error)
            AppLog.error(this, "Taboola::onAdReceiveFail: $error")
        }

        override fun onAdReceiveSuccess() {
            super.onAdReceiveSuccess()
            AppLog.debug(this, "Taboola::onAdReceiveSuccess")
        }
    }

    // Sizes the list to its height after the clicked group has been toggled
    fun adjustListHeight(view: ExpandableListView, excludedGroup: Int) {
        // Runs from the group click listener before the list toggles the group, so the height is
        // worked out from the state the group is about to take.
        val adapter: ExpandableListAdapter = view.expandableListAdapter
        var totalHeight: Int = 0
        // Rows are measured at the list's exact width with unlimited height, so each one reports
        // the height its content needs.
        val desiredWidth: Int = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)

        for (i in 0 until adapter.groupCount) {
            val groupItem: View = adapter.getGroupView(i, false, null, view)
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += groupItem.measuredHeight

            // Counts children for groups that stay expanded, and for the clicked group only when
            // it is about to expand. Example: one collapsed group with a 48px header and 7 rows of
            // 40px, clicked, gives 48 + 280 = 328.
            if ((view.isGroupExpanded(i) && i != excludedGroup) || (!view.isGroupExpanded(i) && i == excludedGroup)) {
                for (j in 0 until adapter.getChildrenCount(i)) {
                    val listItem: View = adapter.getChildView(i, j, false, null, view)
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                    totalHeight += listItem.measuredHeight
                }
            }
        }

        val params: ViewGroup.LayoutParams = view.layoutParams
        // Adds one divider between each pair of groups; with one group this adds nothing.
        var height = totalHeight + (view.dividerHeight * (adapter.groupCount - 1))

        // Any total under 10px is replaced with a 200px fallback height.
        if (height < 10) {
            height = 200
        }

        params.height = height
        view.layoutParams = params
        view.requestLayout()
    }

    fun showStationMenu(station: Station?) {
        CampaignIconRenderer.renderCampaignIcons(activity, station!!, findView(android.R.id.content))
    }

    fun updateOpenHours() {
        val openHoursView: ExpandableListView = findView(R.id.openHoursListView) as ExpandableListView
        val openTimesView: TextView = findView(R.id.openTimesTextView) as TextView
        // A null station or null hours list counts as empty and shows the plain text view instead.
        val openHours = station?.openHours ?: ArrayList()

        if (openHours.isNotEmpty()) {
            ViewUtils.run { openHoursView.setVisible() }
            ViewUtils.hideAll(openTimesView)

            val groups: MutableList<String?> = ArrayList()
            val children: MutableMap<String?, Collection<*>?> = HashMap()
            var title = station?.openText

            if (TextUtils.isEmpty(title)) {
                title = activity.resources.getString(R.string.opening_hours)
            } else {
                // Upper-cases only the first character of the station's text, for example "open
                // now" becomes "Open now".
                title = title!!.substring(0, 1).uppercase(Locale.getDefault()) + title.substring(1)
            }

            groups.add(title)
            // One group whose children are all the opening-hour lines, keyed by the title string.
            children[groups[0]] = openHours
            val openHoursAdapter = OpenTimeListAdapter(activity, groups as List<String>, children as HashMap<String, List<String>>)
            openHoursView.setAdapter(openHoursAdapter)
            // Returning false lets the list expand or collapse the group itself after the height
            // has been adjusted.
            openHoursView.setOnGroupClickListener { expandableListView, view, i, l ->
                adjustListHeight(expandableListView, i)
                AnalyticsHelper.logEventIfChanged(activity, bundle, EventParam.create("open_hours"))
                false
            }
        } else {
            ViewUtils.hideAll(openHoursView)
            ViewUtils.run { openTimesView.setVisible() }
        }
    }

    override fun showInformation() {
        showConfirmDialog(R.string.information, R.string.station_information)
    }

    override fun editFuelPrice(fuelId: Int) {
        val intent: Intent = createStationIntent(EditFuelPriceActivity::class.java)

        // fuel_id is added only for positive ids; for zero or a negative id the edit screen opens
        // without it.
        if (fuelId > 0) {
            intent.putExtra("fuel_id", fuelId)
        }

        // Started through the activity's result launcher; if the launcher is null, nothing opens.
        activity.resultLauncher?.launch(intent)
    }

    /**
     * Open so subclasses can add work; it also sets the station that the station getter returns
     * from then on.
     */
    open fun applyStation(station: Station) {
        clearDistanceData()
        activity.binding.station = station
    }

    fun showCallDialog() {
        val station = this.station

        if (station != null) {
            val telephone = station.phone

            // The dialog appears only when there is a non-blank phone number; otherwise the tap
            // does nothing.
            if (telephone != null && !StringUtils.isBlank(telephone)) {
                AnalyticsHelper.logEventIfChanged(activity, bundle, EventParam.create("phone"))

                AlertDialog.Builder(activity)
                    .setMessage("${activity.getString(R.string.call_station)} (${station.phone})")
                    .setCancelable(true)
                    .setPositiveButton("OK") { dialogInterface: DialogInterface, i: Int ->
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:${station.phone}")
                            activity.startActivity(intent)
                            AnalyticsHelper.logEventIfChanged(activity, bundle, EventParam.create("call"))
                        } catch (e: java.lang.Exception) {
                            AppLog.error("CallIntent", e.message)
                            Toast.makeText(activity, R.string.call_intent_failed, Toast.LENGTH_LONG).show()
                        }
                    }
                    .setNegativeButton(activity.resources.getString(R.string.cancel), null)
                    .create()
                    .show()
            }
        }
    }

    override fun showReportDialog() {
        showConfirmDialog(R.string.report_gas_station_title, R.string.report_gas_station_hint)
    }

    /**
     * Used by both showInformation and showReportDialog; the positive button always opens the
     * station edit screen, started from the background executor.
     */
    fun showConfirmDialog(title: Int, message: Int) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(title))
            .setMessage(activity.getString(message))
            .setCancelable(true)
            .setPositiveButton(activity.resources.getString(R.string.report_gas_station)) { dialogInterface: DialogInterface, i: Int ->
                BackgroundExecutor.executor().execute {
                    openEditStation()
                }
            }
            .setNegativeButton(activity.resources.getString(R.string.cancel), null)
            .create()
            .show()
    }

    /**
     * Supplies the station's web URL as the ad content URL for GoogleAdLoader.
     */
    class StationAdCallback(private val station: Station) : GoogleAdLoader.Callback {
        override fun adContentUrl(): String = station.webUrl()
    }

    fun openEditStation() {
        val intent: Intent = Intent(activity, EditFuelStationActivity::class.java)
        intent.putExtra("station", AnalyticsTracker().serialize(station))
        intent.putExtra("use_ad_keywords_cache", true)
        activity.startActivity(intent)
    }

    fun requestStationDetails(forced: Boolean) {
        val station = this.station

        if (station != null) {
            // Fuel stations send no power value; other stations send the power of their first
            // charge point.
            val params: GetStationDetailsParams =
                if (station.stationType === PowerSource.fuel) GetStationDetailsParams(activity, station.id, activity.location, null, forced)
                else GetStationDetailsParams(activity, station.id, activity.location, station.chargePoints[0].power, forced)

            // The loading state shown here is cleared by hideProgressBar in onDownloaded or
            // onFailed.
            activity.showLoadingState()
            ApiClient(this, activity).getStationDetails(params)
        }
    }

    fun openNavigation() {
        AnalyticsHelper.logEventIfChanged(activity, bundle, EventParam.create("navigate"))

        // The no-coordinates toast appears only when hasCoordinates returns false; otherwise a geo
        // URI with coordinates, address query and mode=d is opened.
        if (station?.hasCoordinates() == false) {
            Toast.makeText(activity, R.string.toast_station_has_no_coordinates, Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(Intent.ACTION_VIEW)

            intent.data = Uri.parse("geo:${station?.lat},${station?.lon}?q=${station?.fullAddress}&mode=d")
            intent.addCategory(Intent.CATEGORY_BROWSABLE)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the start fail
                // instead of opening a browser, which leads to the install-maps toast below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
            }

            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, R.string.toast_install_maps_app, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The station lives in the activity's binding, so everything in this controller reads and
     * writes that one reference.
     */
    val station : Station?
        get() = activity.binding.station

    companion object {
        /**
         * Shared by all instances: set by showStation or setLastLocation, and read then cleared by
         * hideDetails.
         */
        private var lastLocation: Location? = null

        fun setLastLocation(location: Location?) {
            Companion.lastLocation = location
        }
    }
}
