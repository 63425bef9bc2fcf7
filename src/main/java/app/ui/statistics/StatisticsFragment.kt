/*
 * Shows one station's price statistics as a stepped line chart on one pager page and redraws it
 * for whichever fuel is selected. onCreateView inflates the layout and picks this page's
 * Statistics from the hosting activity by the position argument. It then styles the axes through
 * setupChart and draws the first fuel with selectFuel. Later fuel changes arrive as FuelEvent
 * objects over the default EventBus, which the fragment listens to only between onStart and
 * onStop. selectFuel turns the chosen fuel's series into datasets, sets label spacing and a date
 * formatter by chart type, and pads the y range before redrawing.
 */
package app.ui.statistics

import android.content.Context
import android.icu.text.DateFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import app.activities.main.details.statistics.StationStatisticsActivity
import app.analytics.AnalyticsSender
import app.analytics.ScreenName
import app.core2.AppLog
import app.core2.LocaleHelper
import fuel.FuelType
import app.models.station.statistics.Data
import app.models.station.statistics.Statistics

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import de.ralvatia.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
class StatisticsFragment : Fragment() {

    /**
     * Posted on the EventBus to switch the shown fuel; only its fuel type's id is used, as the key
     * into statistics.data.
     */
    @StabilityInferred(parameters = 0)
    class FuelEvent(val fuelType: FuelType)

    /**
     * Key of the fuel currently drawn; selectFuel does nothing when asked for this same key.
     */
    var selectedIndex = 0

    lateinit var rootView: ViewGroup

    lateinit var chart: LineChart

    /**
     * Set in onCreateView, falling back to an empty Statistics; read by selectFuel and by the axis
     * label formatter.
     */
    lateinit var statistics: Statistics

    /**
     * Styles the axes: labels and grid only on the bottom and left axes, the right axis hidden,
     * touch and zoom off. Needs chart to be assigned first, as onCreateView does.
     */
    fun setupChart() {
        val xAxis = chart.xAxis
        xAxis.setDrawAxisLine(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawLabels(true)
        xAxis.setTextColor(ResourcesCompat.getColor(resources, R.color.foreground, activity?.theme))

        val axisLeft = chart.axisLeft
        axisLeft.setDrawLabels(true)
        axisLeft.setDrawAxisLine(true)
        axisLeft.setDrawGridLines(true)
        axisLeft.setGridLineWidth(1.5f)
        axisLeft.setGridColor(ContextCompat.getColor(requireActivity(), R.color.chartNeutral))
        axisLeft.setDrawZeroLine(true)
        // Left-axis labels step by at least 0.03 price units.
        axisLeft.setGranularity(0.03f)
        axisLeft.setTextColor(ResourcesCompat.getColor(resources, R.color.foreground, activity?.theme))

        val axisRight = chart.axisRight
        axisRight.setDrawLabels(false)
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawGridLines(false)

        chart.setTouchEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
       chart.description = null
    }

    fun selectFuel(fuelId: Int) {
        if (selectedIndex == fuelId) {
            return
        }
        selectedIndex = fuelId

        val context = requireActivity()
        // A fuel with no statistics falls back to an empty Data, so the chart is cleared
        // instead of failing on a null.
        val data = statistics.data[selectedIndex] ?: Data()

        // Clearing removes the previous fuel's lines, so the chart shows its no-data text.
        if (data.chartData.isEmpty()) {
            chart.clear()
            return
        }

        var entries = ArrayList<ILineDataSet>()

        // Each series becomes one stepped dataset without circles or value labels; the first
        // series is drawn in the main colour and every later one in red.
        for ((i, chartData) in data.chartData.withIndex()) {
            var values = ArrayList<Entry>()
            for (v in chartData.parsedValues) {
                // The x value is the point's date.time as a Float, and the point itself is
                // attached as the entry's data.
                values.add(Entry(v.date.time.toFloat(), v.price, v))
            }
            var ds = LineDataSet(values, chartData.name)
            ds.setDrawValues(false)
            ds.setDrawCircles(false)
            ds.setLineWidth(1.5f)
            ds.setColor(
                ResourcesCompat.getColor(
                    context.resources, if (i == 0) R.color.mainColor else R.color.chartRed, context.theme
                )
            )
            ds.setMode(LineDataSet.Mode.STEPPED)
            entries.add(ds)
        }

        val xAxis = chart.xAxis
        if (data.chartType != Statistics.ChartType.WeekView) {
            xAxis.setLabelRotationAngle(-45f)
        }
        // With force set to true the axis places exactly this many evenly spaced labels: 13 for a
        // day, 14 for a month, 8 otherwise.
        xAxis.setLabelCount(when (data.chartType) {
            app.models.station.statistics.Statistics.ChartType.DayView -> 13
            app.models.station.statistics.Statistics.ChartType.MonthView -> 14
            else -> 8
        }, true)
        // Labels are derived from the position of the value among the axis entries
        xAxis.setValueFormatter(object : com.github.mikephil.charting.formatter.IAxisValueFormatter {
            override fun getFormattedValue(v: Float, axis: AxisBase): String {

                    // Position of this label among the axis label values, or -1 if v is not one of
                    // them.
                    val index = axis.mEntries.indexOfFirst { e -> e == v }

                    // Labels count forward from this fuel's smallest x value; fuelId is the one
                    // captured when this formatter was built.
                    val start = DateTime(statistics.data[fuelId]?.getXMin())

                    var s = when (data.chartType) {
                        Statistics.ChartType.WeekView -> {
                            val dfs = DateFormat.getPatternInstance("EE", LocaleHelper.getCurrentLocale())
                            dfs.format(start.plusDays(index).toDate())
                        }
                        Statistics.ChartType.DayView -> {
                            if (index == 0) {
                                ""
                            } else {
                                // Two hours per label with the first left blank, so index 3 shows
                                // start plus 6 hours as HH:00.
                                start.plusHours(2 * index).toString("HH:00")
                            }
                        }
                        else -> {
                            // Other views ignore start and count two days per label from four
                            // weeks before now, so index 5 is now minus 28 days plus 10 days.
                            val end = DateTime().minusWeeks(4).plusDays(2 * index)
                            end.toString("d.M")
                        }
                    }
                    return s
            }
        })


        val axisLeft = chart.axisLeft
        // Padding keeps the lines off the edges: yMin 1.50 and yMax 1.70 give an axis from 1.45 to
        // 1.73.
        axisLeft.setAxisMaximum(data.yMax + 0.03f)
        axisLeft.setAxisMinimum(data.yMin - 0.05f)

        val ld = LineData(entries)
        chart.data = ld

        chart.invalidate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.statistics_details_slide, container, false) as ViewGroup
        chart = rootView.findViewById(R.id.chart)

        val context: Context = requireActivity()

        chart.setNoDataText(context.getString(R.string.no_statistics_available))

        chart.legend.setTextColor(ResourcesCompat.getColor(resources, R.color.foreground, context.theme))

        // Without arguments the bare view is returned before statistics is set or the chart
        // styled.
        val args = arguments ?: return rootView
        val index = args.getInt("position")

        // Uses the host activity's entry for this page, or an empty Statistics when the host is
        // another activity or its list is null or too short.
        statistics = (if (context is StationStatisticsActivity) {
            val stats = context.statistics

            if ((stats?.size ?: 0) > index) {
                stats?.get(index)
            } else null
        } else { null }) ?: Statistics()

        setupChart()
        selectFuel(args.getInt("fuelId"))

        return rootView
    }

    /**
     * MAIN delivery keeps chart changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event : FuelEvent) {
        selectFuel(event.fuelType.id)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so FuelEvent is handled only while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean)
    {
        super.setUserVisibleHint(isVisibleToUser)
        // Reports the statistics screen to analytics each time this page becomes visible; a null
        // sender skips the report.
        if ( isVisibleToUser )
        {
            AppLog.debug(this, "Analytics Log: AnalyticsDrawerFragment.setUserVisibleHint().sendAnalytics")
            val analyticsSender = AnalyticsSender.get()
            analyticsSender?.sendAppeared(
                requireActivity(),
                ScreenName.STATISTICS
            )
        }//if ( isVisibleToUser )
    }
}
