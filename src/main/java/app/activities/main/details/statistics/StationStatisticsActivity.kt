/*
 * Shows a station's price statistics as swipeable pages, one tab per statistics entry, with a row
 * of fuel buttons that switch the fuel shown on every page. onCreate reads the station from the
 * intent and starts loadStatistics; once the response or failure arrives, setupPager picks the
 * starting fuel, builds or refreshes the adapter, attaches the tabs and then calls
 * setupFuelButtons. The current fuel and page index are kept in fields shared by the page
 * callback, the fuel buttons and the adapter. Fuel changes reach the fragments through EventBus as
 * FuelEvent posts.
 */
package app.activities.main.details.statistics

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.models.api.GetStationStatisticsResponse
import app.models.profile.DefaultFuelUtil
import app.models.profile.SearchProfile
import app.models.station.Station
import app.models.station.statistics.Statistics
import base.BaseActivity
import com.google.android.material.tabs.TabLayoutMediator
import app.databinding.StationStatisticsBinding
import de.ralvatia.R
import org.greenrobot.eventbus.EventBus
import fuel.FuelType
import app.ui.statistics.StatisticsFragment
import app.ui.statistics.StatisticsPagerAdapter
import app.core2.AppLog
import app.core2.ViewUtils
import java.util.Locale

class StationStatisticsActivity(
    private val ivwCategory: ScreenName = ScreenName.STATISTICS
) : BaseActivity() {

    private lateinit var binding: StationStatisticsBinding
    private lateinit var pager: ViewPager2
    private var pagerAdapter: StatisticsPagerAdapter? = null
    private lateinit var detailsButtonFavorite: ImageView
    private lateinit var detailsButtonNavigate: LinearLayout
    private var selectedIndex: Int = 0
    /**
     * Replaced as a whole by each successful download and shared with the adapter and the tab
     * titles; it stays empty after a failed load.
     */
    var statistics: MutableList<Statistics> = mutableListOf<Statistics>()
    private var fuelType: FuelType = FuelType.Diesel

    override fun getScreenName(): ScreenName {
        return ivwCategory
    }

    /**
     * Joins the station's web URL and the lower-cased name of the fuel currently shown.
     */
    public override fun adContentUrl(): String? {
        val station = binding.station
        return station?.webUrl() + "/" + fuelType.toString().lowercase(Locale.getDefault())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StationStatisticsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pager = findViewById(R.id.stats_pager)
        detailsButtonFavorite = findViewById(R.id.detailsButtonFavorite)
        detailsButtonNavigate = findViewById(R.id.detailsButtonNavigate)
        // These two buttons stay hidden on this screen.
        ViewUtils.hideAll(detailsButtonFavorite, detailsButtonNavigate)
        // Without a "station" extra nothing is loaded and the screen stays empty; an extra that
        // reads as null falls back to an empty Station.
        if (getIntent().hasExtra("station")) {
            val station = getIntent().getParcelableExtra<Station>("station")
            binding.station = station ?: Station()
            loadStatistics()
        }
    }

    fun loadStatistics() {
        binding.setLoading(true)
        // Both callbacks end in onStatisticsLoadFinished, so the loading state is cleared on
        // success and failure alike.
        ApiClient(object : DownloadCallback<GetStationStatisticsResponse> {
            override fun onDownloaded(response: GetStationStatisticsResponse) {
                statistics = response.payload?.statistics?.toMutableList() ?: mutableListOf<Statistics>()
                AppLog.debug(this, "Statistics loaded")
                onStatisticsLoadFinished()
            }

            override fun onFailed(e: Exception, code: Int) {
                AppLog.logException(this, e)
                onStatisticsLoadFinished()
            }
        }, this).getStationStatistics(binding.station?.id ?: "")
    }

    private fun onStatisticsLoadFinished() {
        binding.setLoading(false)
        // An empty payload or a failed request shows a short toast and builds no pager.
        if (statistics.isEmpty()) {
            Toast.makeText(applicationContext, R.string.no_statistics_available, Toast.LENGTH_SHORT).show()
        } else {
            setupPager()
        }
    }

    fun selectFuelType(selectedFuelType: FuelType, selectedButton: TextView) {
        val fuelButtons = findViewById<ViewGroup>(R.id.fuelTypeButtons)
        // Each child of the button container is cast to TextView, so the container must hold only
        // TextViews.
        for (button in fuelButtons.children) {
            (button as TextView).setTextColor(ResourcesCompat.getColor(
                resources,
                if (button == selectedButton) R.color.blue_500 else R.color.blue_50,
                theme
            ))
        }
        // Choosing the fuel already shown only recolours the buttons; a real change moves the
        // pager back to page 0 and tells the adapter and the open fragments.
        if (fuelType != selectedFuelType) {
            resetPagerSelection()
            fuelType = selectedFuelType
            pagerAdapter?.fuelType = selectedFuelType
            pager.setCurrentItem(selectedIndex)
            EventBus.getDefault().post(StatisticsFragment.FuelEvent(selectedFuelType))
            refreshFuelSelection()
        }
    }

    fun setupFuelButtons() {
        for (pair in listOf(
            Pair(FuelType.E5, R.id.e5Button),
            Pair(FuelType.E10, R.id.e10Button),
            Pair(FuelType.Diesel, R.id.dieselButton)
        )) {
            val type = pair.first
            val button = findViewById<TextView>(pair.second)
            var exists = false
            try {
                // Any exception while checking is treated as "no statistics for this fuel", which
                // hides the button.
                exists = statistics.any { it.hasFuelType(type) }
            } catch (e: Exception) {
            }
            if (!exists) {
                button.visibility = View.GONE
            } else {
                button.setOnClickListener { selectFuelType(type, button) }
                // Clicking the current fuel's button once colours it as selected; since the fuel
                // is unchanged, the pager stays where it is.
                if (fuelType == type) {
                    button.callOnClick()
                }
            }
        }
    }

    fun setupPager() {
        val hasE5 = statistics.any { it.hasFuelType(FuelType.E5) }
        val hasE10 = statistics.any { it.hasFuelType(FuelType.E10) }
        val hasDiesel = statistics.any { it.hasFuelType(FuelType.Diesel) }
        val searchprofile = SearchProfile.get(this)
        // The profile's fuel is used first; if its id is unknown, the default fuel id is tried,
        // and Diesel is the last fallback.
        var enumFuelType = FuelType.fromId(searchprofile.fuelParams.fuel)
        if (enumFuelType == null) {
            enumFuelType = FuelType.fromId(DefaultFuelUtil.getId(this)) ?: run { FuelType.Diesel }
        }
        // Prefer the profile's fuel if statistics exist for it, otherwise the first available one
        fuelType = if (hasE5 && enumFuelType == FuelType.E5)
            FuelType.E5
        else if(hasE10 && enumFuelType == FuelType.E10)
            FuelType.E10
        else if (hasDiesel && enumFuelType == FuelType.Diesel)
            FuelType.Diesel
        else if (hasE5)
            FuelType.E5
        else if (hasE10)
            FuelType.E10
        else
            FuelType.Diesel
        // A second load reuses the existing adapter and only swaps its fuel and statistics.
        val adapter = pagerAdapter
        if (adapter == null) {
            pagerAdapter = StatisticsPagerAdapter(supportFragmentManager, lifecycle, statistics, fuelType)
        } else {
            adapter.fuelType = fuelType
            adapter.statistics = statistics
            adapter.notifyDataSetChanged()
        }
        pager.adapter = pagerAdapter
        try {
            // Tab titles come from the statistics list by position; if attaching fails, the error
            // is logged and the screen closes.
            TabLayoutMediator(findViewById(R.id.tab_layout), pager) { tab, position ->
                tab.text = statistics[position].title
            }.attach()
        } catch (e: Exception) {
            AppLog.logException(this, e)
            finish()
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }

            // The current fuel is posted again on every page change so the newly shown fragment
            // uses it.
            override fun onPageSelected(position: Int) {
                selectedIndex = position
                trackStatisticsType(position)
                refreshFuelSelection()
                EventBus.getDefault().post(StatisticsFragment.FuelEvent(fuelType))
            }
        })
        // Runs after the fuel is chosen so the matching button gets its selected colour.
        setupFuelButtons()
    }

    /** A fuel change starts over at the first page. */
    private fun resetPagerSelection() {
        selectedIndex = 0
    }

    /** Colours the button of the current fuel as selected and the other fuel buttons as not. */
    private fun refreshFuelSelection() {
        for ((type, id) in listOf(FuelType.E5 to R.id.e5Button, FuelType.E10 to R.id.e10Button, FuelType.Diesel to R.id.dieselButton)) {
            val color = if (type == fuelType) R.color.blue_500 else R.color.blue_50
            findViewById<TextView>(id).setTextColor(ResourcesCompat.getColor(resources, color, theme))
        }
    }

    private fun trackStatisticsType(position: Int) {
        // Only the first four pages are logged, as "week", "day_1", "day_2" and "four_weeks"; any
        // later position logs nothing.
        val param = if (position == 0) {
            "week"
        } else if (position == 1) {
            "day_1"
        } else if (position == 2) {
            "day_2"
        } else if (position == 3) {
            "four_weeks"
        } else {
            return
        }
        AnalyticsHelper.logPageView(
            this, "statistics",
            EventParam("statistics_type", param),
            EventParam("statistics_fuel", fuelType.toString().lowercase(Locale.getDefault()))
        )
    }
}
