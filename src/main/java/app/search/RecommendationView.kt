/*
 * Drives a recommendation teaser in the main activity. updateRecommendation either fills the
 * teaser from a stations response or hides it. A tap on the wrapper opens RecommendationActivity
 * with the station id and recommendation stored by the latest update, plus location data taken
 * from the search profile at tap time.
 */
package app.search

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.activities.main.MainActivity
import app.activities.recommendation.RecommendationActivity
import app.models.api.GetStationsResponse
import app.models.api.Recommendation
import app.models.profile.SearchProfile
import controller.BaseController
import app.core2.ViewUtils
import de.ralvatia.R

class RecommendationView(private val activity: MainActivity) : BaseController(activity) {
    private val wrapper = findView(R.id.recommendation_wrapper)
    private var teaserView: TextView = findView(R.id.teaser_text) as TextView
    private var iconView: ImageView = findView(R.id.flizzi_icon) as ImageView
    /**
     * Stays 0 until a response with a non-zero locationId arrives, and taps do nothing while it is
     * 0.
     */
    private var stationId = 0
    private var recommendation = Recommendation()
    private val bundle = Bundle()
    fun hideWrapper() {
        ViewUtils.hideAll(wrapper)
    }

    override fun getAnalyticsBundle(): Bundle = bundle

    fun setupClick() {
        // setupClick is called from init and again on every update, and the flag keeps it to one
        // click listener.
        if (!isClickBound) {
            isClickBound = true
            wrapper.setOnClickListener {
                val profile =
                    SearchProfile[activity]
                // Navigates only when the profile has at least one fuel and a station is known.
                if (profile.fuelParams.fuels().size > 0 && stationId > 0) {
                    val intent = Intent(activity, RecommendationActivity::class.java)
                    intent.putExtra("station_id", stationId)
                    intent.putExtra(
                        Recommendation::class.simpleName,
                        recommendation
                    )
                    val searchText = profile.searchText.searchText
                    // With coordinates, the user location is sent as a query string, which reads
                    // "?lat=null&lon=null" when no location is set. Otherwise a non-empty search
                    // text is sent, and with neither no location extra is added.
                    if (profile.searchText.hasCoordinates()) {
                        val settings = activity.searchSettings
                        val lat =
                            if (settings.userLocation != null) settings.userLocation!!.latitude else null
                        val lon =
                            if (settings.userLocation != null) settings.userLocation!!.longitude else null
                        intent.putExtra("lat_lon", "?lat=$lat&lon=$lon")
                    } else if (!TextUtils.isEmpty(searchText)) {
                        intent.putExtra("search_text", searchText)
                    }
                    AnalyticsHelper.logEventIfChanged(
                        activity,
                        getAnalyticsBundle(),
                        EventParam.create("tankempfehlung")
                    )
                    activity.startActivity(intent)
                }
            }
        }
    }

    fun updateRecommendation(response: GetStationsResponse?) {
        setupClick()
        // A missing response, a missing recommendation or a zero location id hides the teaser and
        // keeps the earlier station and recommendation.
        if (response == null || response.recommendation == null || response.locationId == 0) {
            hideWrapper()
        } else {
            stationId = response.locationId
            recommendation = response.recommendation!!
            teaserView.text = recommendation.teaser
            val colorRes =
                if (recommendation.shouldRefuel()) R.color.recommendationBlue else R.color.recommendationYellow
            teaserView.setTextColor(
                ResourcesCompat.getColor(
                    activity.resources,
                    colorRes,
                    activity.theme
                )
            )
            iconView.setImageResource(recommendation.icon())
            showWrapper()
        }
    }

    fun showWrapper() {
        ViewUtils.showAsync(wrapper)
    }

    /**
     * Runs after the property initializers above, so wrapper is already found when the listener is
     * bound.
     */
    init {
        setupClick()
    }
}
