/*
 * Shows a fuel-price recommendation for one station and fuel, together with a 24-hour stepped
 * price chart. onCreate reads the recommendation and station id from the intent, binds the text
 * straight away and fires an API request. The request answers through onDownloaded or onFailed.
 * onDownloaded stores chartData and calls showChart, which draws the line and lays coloured
 * per-hour strips for the low and high periods behind it. Swipe-to-refresh and the premium overlay
 * reuse the same fields, so readIntent must run before any request or binding.
 */
package app.activities.recommendation

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.activities.premium.PremiumActivity
import app.models.api.GetRecommendationParams
import app.models.api.GetRecommendationResponse
import app.models.api.Recommendation
import app.models.api.recommendation.ChartData

import app.analytics.AnalyticsHelper
import app.analytics.ScreenName

import app.api2.ApiClient
import app.api2.ConfigRepository
import app.api2.DownloadCallback

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry

import de.ralvatia.R

import app.billing.PriceHelper

import base.BaseActivity

import app.core2.AppLog
import app.core2.SlugFormatter
import app.core2.ViewBinder
import app.core2.ViewUtils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis

import org.joda.time.DateTime
import org.joda.time.Hours

import com.github.mikephil.charting.data.LineDataSet

import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.DecimalFormat

import kotlin.math.roundToInt

class RecommendationActivity : BaseActivity(), DownloadCallback<GetRecommendationResponse> {

    /**
     * Set in readIntent and read by bindRecommendation and requestRecommendation, so neither may
     * run before readIntent.
     */
    private lateinit var recommendation: Recommendation
    private var stationId: Int = 0

    /**
     * Stays null until the first successful download; showChart treats null or empty values as "no
     * data".
     */
    private var chartData: ChartData? = null

    private lateinit var icon: ImageView
    private lateinit var recommendationText: TextView

    lateinit var teaserText: TextView
    lateinit var chart: LineChart
    private lateinit var fuelTypeText: TextView
    private lateinit var footerTextView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommendation)

        teaserText = findViewById(R.id.teaser_text)
        recommendationText = findViewById(R.id.recommendation_text)
        fuelTypeText = findViewById(R.id.fuel_type_text)
        footerTextView = findViewById(R.id.footer)
        icon = findViewById(R.id.flizzi_icon)

        chart = findViewById(R.id.chart)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        styleChart()

        // The loader stays visible until onDownloaded or onFailed hides it.
        ViewUtils.showAsync(findViewById<View>(R.id.progress_loader))

        // Passing 0 blanks the chart's no-data text, so no message shows while the first request
        // is still pending.
        showNoData(0)
        // Must come before loadRecommendation, because the request parameters are stationId and
        // recommendation.fuelId.
        readIntent()

        loadRecommendation()

        // Binds the teaser and body from the intent data alone, without waiting for the download.
        bindRecommendation()

        PriceHelper.fetchYearlyPricePerWeek(this, object : PriceHelper.PriceCallback {
            override fun onPriceFetched(pricePerWeek: Float) {
                val premiumText = findViewById<TextView>(R.id.premium_dialog_text)
                val source = resources.getString(R.string.premium_dialog_text)
                val formatted = String.format(source, pricePerWeek)
                ViewBinder.bindFormattedText(premiumText, formatted)
            }
        })

        val mayHaveFlizzies = listOf(Build.VERSION_CODES.O, Build.VERSION_CODES.N)
        // The coins image is made visible on every SDK level except O and N, where it keeps its
        // layout visibility.
        if (!mayHaveFlizzies.contains(Build.VERSION.SDK_INT)) {
            val flizziCoins = findViewById<View>(R.id.flizziCoinsImage)
            ViewUtils.run { flizziCoins.setVisible() }
        }
    }

    private fun styleChart() {
        val xAxisV = chart.getPaint(7)
        xAxisV.setTextSize(35f)
        xAxisV.setColor(ResourcesCompat.getColor(resources, R.color.mainColor, theme))
    }

    private fun readIntent() {
        // When the extras hold no recommendation under the class's simple name, a default
        // Recommendation() is used instead.
        val passedRec =
            intent.extras?.getParcelable<Recommendation>(Recommendation::class.java.simpleName)

        recommendation = passedRec ?: Recommendation()
        // Requires the intent to carry extras; if they lack "station_id", getInt returns 0.
        stationId = intent.extras!!.getInt("station_id")

        val fuel = ConfigRepository.getFuelById(this, recommendation.fuelId)
        if (fuel != null) {
            // fuelName stays "" when no fuel matches, and adContentUrl then slugs an empty name.
            fuelName = fuel.uiName
        }
    }

    private fun showChart() {
        val chartData = chartData
        // The early return leaves the previous period strips in place, because removeAllViews runs
        // only further down.
        if (chartData == null || chartData.values.isEmpty()) {
            showNoData(R.string.no_recommendation_data)
            return
        }

        val graphAreaLayout = findViewById<LinearLayout>(R.id.chart_areas)
        val chartWrapper = findViewById<RelativeLayout>(R.id.chart_wrapper)

        // round the wrapper width down to a multiple of 23
        chartWrapper.layoutParams.width = chartWrapper.width / 23 * 23
        // Integer division happens before the float conversion. A 700 px area gives 30f per hour,
        // and each strip below is that many pixels per hour.
        val hourWidth = (graphAreaLayout.width / 23).toFloat()
        // Clears the strips from an earlier draw, so a refresh does not stack a second set.
        graphAreaLayout.removeAllViews()
        footerTextView.text = Html.fromHtml(chartData.getFooter(this, recommendation.type), Build.VERSION.SDK_INT)
        if (chartData.legend != null) {
            val blueBox = findViewById<TextView>(R.id.legend_low)
            ViewBinder.bindText(blueBox, chartData.legend!![Recommendation.Type.low])
            val yellowBox = findViewById<TextView>(R.id.legend_high)
            ViewBinder.bindText(yellowBox, chartData.legend!![Recommendation.Type.high])
        }

        // (x, y) = (time in millis, price)
        val entries = ArrayList<Entry>()
        val data = chartData.values
        // Anchors the hour labels and the leading-gap calculation. The emptiness check above
        // guarantees index 0 exists.
        val firstValue = DateTime(data[0].x)
        for (item in data) {

            // Points with a null time are skipped and do not appear in the line.
            if (item.x != null) {
                entries.add(Entry(item.x!!.time.toFloat(), item.y))
            }
        }

        val set1 = LineDataSet(entries, "label")

        set1.disableDashedLine()
        set1.setDrawValues(false)
        set1.setDrawCircles(false)
        set1.setColor(ResourcesCompat.getColor(resources, R.color.chartNeutral, theme))
        set1.setFillColor(ResourcesCompat.getColor(resources, R.color.chartNeutral, theme))
        // A stepped line keeps each price flat until the next point, one level per time slot.
        set1.setMode(LineDataSet.Mode.STEPPED)
        set1.setDrawVerticalHighlightIndicator(false)
        set1.setLineWidth(1.5f)
        set1.setDrawHighlightIndicators(false)
        set1.setDrawHorizontalHighlightIndicator(false)

        val yAxisRight = chart.axisRight
        yAxisRight.setDrawGridLines(true)
        val yAxisLeft = chart.axisLeft
        yAxisLeft.setDrawGridLines(true)
        val xAxis = chart.xAxis
        xAxis.setDrawGridLines(false)

        chart.legend.setEnabled(false)

        chart.xAxis.setDrawAxisLine(true)
        chart.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        chart.xAxis.setLabelRotationAngle(-45f)
        // Forces exactly 24 evenly spaced labels, which TimeAxisFormatter turns into hours by
        // their position.
        chart.xAxis.setLabelCount(24, true)
        chart.xAxis.setValueFormatter(TimeAxisFormatter(firstValue))

        chart.xAxis.setTextColor(ResourcesCompat.getColor(resources, R.color.foreground, theme))

        chart.xAxis.setDrawLabels(true)

        yAxisLeft.setDrawLabels(true)
        yAxisLeft.setDrawAxisLine(true)
        yAxisLeft.setTextColor(ResourcesCompat.getColor(resources, R.color.foreground, theme))
        yAxisLeft.setValueFormatter(PriceAxisFormatter())
        yAxisLeft.setGridLineWidth(1.5f)
        yAxisLeft.setGridColor(ResourcesCompat.getColor(resources, R.color.chartNeutral, theme))
        yAxisLeft.setDrawZeroLine(true)
        // Padding the range: yMin 1.60 and yMax 1.75 give an axis from 1.55 to 1.78, with steps no
        // finer than 0.03.
        yAxisLeft.setAxisMaximum(chartData.yMax + 0.03f)
        yAxisLeft.setAxisMinimum(chartData.yMin - 0.05f)

        yAxisLeft.setGranularity(0.03f)

        yAxisRight.setDrawLabels(false)
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.setDrawGridLines(false)

        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)

        val lineData = com.github.mikephil.charting.data.LineData(set1)
        chart.setData(lineData)
        chart.setDescription(null)
        chart.setDrawBorders(false)
        chart.invalidate()

        // End of the data, used to size the trailing blank strip after the last period.
        val lastValue = DateTime(data[data.size-1].x)

        // Create colored areas
        val periods = chartData.periods
        if (periods.isEmpty()) {
            // Logs the whole chartData as JSON and returns with the line drawn but no coloured
            // areas.
            AppLog.error(this, "chartData.periods ist leer. ChartData: ${com.google.gson.Gson().toJson(chartData)}")
            return
        }
        val firstHourOfFirstPeriod = periods[0].start()
        // Leading gap, in whole hours, between the first data point and the first period. A gap of
        // 2 hours at 30f per hour adds a transparent 60 px view.
        val hoursUntil = Hours.hoursBetween(firstValue, firstHourOfFirstPeriod).hours

        if (hoursUntil > 0) {
            val areaWidth = (hourWidth * hoursUntil).roundToInt()
            val p = LinearLayout.LayoutParams(areaWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            val v = View(graphAreaLayout.context)
            v.layoutParams = p
            graphAreaLayout.addView(v)
        }

        for (period in periods) {
            // Each period's width is its whole-hour length times hourWidth: 3 hours at 30f gives
            // 90 px. Views are added in list order, so the periods must be sorted and adjacent for
            // the strips to line up with the chart.
            val hours: Int = Hours.hoursBetween(period.start(), period.end()).hours
            val areaWidth: Int = (hourWidth * hours).roundToInt()

            val p = LinearLayout.LayoutParams(areaWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            val v = View(graphAreaLayout.context)
            val color: Int = when (period.type) {
                Recommendation.Type.low -> getColor(R.color.recommendationChartBlue)
                Recommendation.Type.high -> getColor(R.color.recommendationChartYellow)
                else -> Color.TRANSPARENT
            }
            v.setBackgroundColor(color)
            v.layoutParams = p
            graphAreaLayout.addView(v)
        }

        val lastHourOfLastPeriod = periods[periods.size - 1].end()
        // Trailing gap between the end of the last period and the last data point, filled with a
        // transparent view when positive.
        val hoursRest = Hours.hoursBetween(lastHourOfLastPeriod, lastValue).hours

        if (hoursRest > 0) {
            val areaWidth = (hourWidth * hoursRest).roundToInt()
            val p = LinearLayout.LayoutParams(areaWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            val v = View(graphAreaLayout.context)
            v.layoutParams = p
            graphAreaLayout.addView(v)
        }

    }

    override fun onDownloaded(result: GetRecommendationResponse) {
        // Both the result and failure paths stop the swipe spinner and hide the loader, whichever
        // arrives.
        swipeRefreshLayout.isRefreshing = false
        ViewUtils.hideAll(findViewById(R.id.progress_loader))
        if (result.chart == null) {
            showNoData(R.string.no_recommendation_data)
            return
        }

        chartData = result.chart
        // The chart title is shown as the fuel-type label, or "" when the title is null.
        val type = chartData?.title ?: ""
        ViewBinder.bindText(fuelTypeText, type)
        showChart()
    }

    class TimeAxisFormatter(val firstValue: DateTime) : ValueFormatter() {
        /**
         * Maps a label to an hour by its position among the axis entries. The third entry (index
         * 2) becomes firstValue plus 2 hours, formatted as "HH:00". If no entry equals f exactly,
         * indexOfFirst gives -1, and the label reads one hour before firstValue.
         */
        override fun getAxisLabel(f: Float, axis: AxisBase): String {

            val ixInDataArray = axis.mEntries.indexOfFirst { it == f }
            val correspondingDateTime = firstValue.plusHours(ixInDataArray)
            val string = correspondingDateTime.toString("HH:00")
            return string
        }
    }

    class PriceAxisFormatter : ValueFormatter() {
        /**
         * Formats prices with two decimals and a euro sign, using the default locale's separator.
         * In an English locale, 1.659f prints as "1.66 €".
         */
        override fun getAxisLabel(f: Float, axis: AxisBase): String {
            val decimalFormat = DecimalFormat("#.00 €")
            return decimalFormat.format(f.toDouble())
        }
    }

    var fuelName: String = ""
    /**
     * With 0 the chart shows no text; otherwise it shows the given string resource. The footer is
     * emptied either way.
     */
    fun showNoData(stringId: Int) {
        chart.setNoDataText(if (stringId != 0) resources.getString(stringId) else "")
        chart.invalidate()

        ViewBinder.bindText(footerTextView, "")
    }

    override fun getScreenType(): ScreenName = ScreenName.RECOMMENDATION

    /**
     * loadRecommendation only starts the request, so showChart here redraws from the chartData
     * already held. New data is drawn later by onDownloaded.
     */
    fun refreshAll(activity: RecommendationActivity) {
        activity.loadRecommendation()
        activity.showChart()
        activity.bindRecommendation()
    }

    private fun bindRecommendation() {
        ViewBinder.bindText(teaserText, recommendation.teaser)
        recommendationText.text = recommendation.body
        // shouldRefuel true colours the teaser blue; false colours it yellow.
        val color = when (recommendation.shouldRefuel()) {
            true -> R.color.recommendationBlue
            false -> R.color.recommendationYellow
        }
        teaserText.setTextColor(ResourcesCompat.getColor(resources, color, theme))
        icon.setImageResource(recommendation.icon())
    }

    private fun requestRecommendation() {
        val params = GetRecommendationParams()
        params.locationId = stationId
        params.fuelId = recommendation.fuelId
        // The activity is both context and callback, so the answer arrives in onDownloaded or
        // onFailed.
        val client = ApiClient(this, this)
        client.getRecommendation(params)
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        swipeRefreshLayout.isRefreshing = false
        ViewUtils.hideAll(findViewById(R.id.progress_loader))
        showNoData(R.string.no_recommendation_data)
        chart.invalidate()
    }

    private fun loadRecommendation() {
        requestRecommendation()
    }

    fun showPremiumOverlay(view: View) {
        // Hides the action bar while the overlay covers the screen; closePremiumOverlay shows it
        // again.
        supportActionBar?.hide()
        val premiumView = findViewById<View>(R.id.premium_overlay)
        ViewUtils.slideInFromBottom(premiumView)
    }

    fun closePremiumOverlay(view: View) {
        supportActionBar?.show()
        val premiumView = findViewById<View>(R.id.premium_overlay)
        ViewUtils.slideOutToBottom(premiumView)
    }

    override fun adContentUrl(): String {
        // A missing "search_text" key falls back to "detail". A missing "lat_lon" gives "", which
        // is appended directly after the path.
        val searchText = intent.extras?.getString("search_text", "detail") ?: ""
        val latLon = intent.extras?.getString("lat_lon", "") ?: ""
        val url = String.format("https://fuelprices.example/statistiken/%s/ort/%s/24-stunden%s", SlugFormatter().format(fuelName), searchText, latLon)
        return url
    }

    fun premiumButtonClicked(view: View) {
        val premiumActivityIntent = Intent(this, PremiumActivity::class.java)
        startActivity(premiumActivityIntent)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and replaces any earlier refresh listener, rather than adding a
        // second one.
        setupRefresh()
        AnalyticsHelper.logPageView(this, "fuel_recommendation")
    }

    private fun setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener {
            refreshAll(this)
        }
    }
}
