/*
 * Feeds the rows of a collection widget's list. onCreate reads a JSON station list and a JSON list
 * of selected plug type ids from the factory's intent. A fuel station becomes one item carrying
 * only its first price, and an electric station becomes one item per matching charge point. Each
 * item is built on a parcel copy, so the source station keeps its lists. getViewAt binds an item
 * into a row layout by power source, adds the shared station fields and attaches a fill-in intent
 * that identifies the station.
 */
package app.widget2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.models.station.Station
import app.models.station.electric.ChargePoint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core2.AppLog
import app.core2.ListUtil
import de.ralvatia.R
import enums.PowerSource

class WidgetListFactory(
    private val context: Context,
    private val intent: Intent
) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Filled in onCreate and read by getCount and getViewAt. Positions index it directly.
     */
    private val widgetItems = ArrayList<WidgetItem>()

    /**
     * A TypeToken subclass keeps the generic List element type at runtime, so Gson can build a
     * typed list.
     */
    private class StationListType : TypeToken<List<Station?>?>()

    private class PlugIdListType : TypeToken<List<Int?>?>()

    // An empty selection matches every charge point
    private fun matchesPlugs(selections: List<Int>, chargePoint: ChargePoint): Boolean {
        return ListUtil.isEmpty(selections) || ListUtil.containsAny(
            selections,
            chargePoint.plugType!!.id,
            0
        )
    }

    private fun fillElectricViews(item: WidgetItem, rv: RemoteViews) {
        rv.setTextViewText(R.id.digits_text_view_big, item.powerText)
        // Both power texts start in the background color; a fault report with data turns them red
        // below.
        rv.setTextColor(R.id.digits_text_view_big, context.resources.getColor(R.color.background))
        rv.setTextColor(R.id.kw_text_view, context.resources.getColor(R.color.background))
        rv.setViewVisibility(R.id.kw_text_view, View.VISIBLE)
        rv.setTextViewText(R.id.fuel_name, item.plugsText)
        // A fault report with data fills the fault line with a prefix and its timestamp. Otherwise
        // the fault line is hidden.
        if (item.faultReport!!.hasData()) {
            rv.setTextViewText(
                R.id.txt_fault_report,
                context.resources.getString(R.string.fault_report_timestamp_prefix_no_icon) + item.faultReport!!.createdAtFormatted
            )
            rv.setTextColor(R.id.digits_text_view_big, context.resources.getColor(R.color.red))
            rv.setTextColor(R.id.kw_text_view, context.resources.getColor(R.color.red))
        } else {
            rv.setViewVisibility(R.id.txt_fault_report, View.GONE)
        }
    }

    private fun fillFuelViews(item: WidgetItem, rv: RemoteViews) {
        rv.setTextViewText(R.id.digits_text_view_big, item.priceValue)
        rv.setTextViewText(R.id.digits_text_view_small, item.priceSuffix)
        rv.setViewVisibility(R.id.digits_text_view_small, View.VISIBLE)
        rv.setTextViewText(R.id.fuel_name, item.fuelName)
    }

    private fun fillStationViews(item: WidgetItem, rv: RemoteViews) {
        rv.setTextViewText(R.id.station_name, item.stationName)
        // Distance is optional: an empty text sets the view to GONE instead of showing a blank
        // field.
        if (!TextUtils.isEmpty(item.distanceText)) {
            rv.setTextViewText(R.id.station_distance, item.distanceText)
            rv.setViewVisibility(R.id.station_distance, View.VISIBLE)
        } else {
            rv.setViewVisibility(R.id.station_distance, View.GONE)
        }
        rv.setTextViewText(R.id.city, item.zipCity)
        rv.setTextViewText(R.id.address, item.address)
    }

    override fun getCount(): Int {
        return widgetItems.size
    }

    /**
     * Each row's id is its position in widgetItems.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.search_profile_widget)
    }

    override fun getViewAt(pos: Int): RemoteViews {
        val item = widgetItems[pos]
        val rv = RemoteViews(context.packageName, R.layout.search_profile_widget_item)
        when (item.powerSource) {
            PowerSource.fuel -> fillFuelViews(item, rv)
            PowerSource.electric -> fillElectricViews(item, rv)
            else -> {}
        }
        fillStationViews(item, rv)
        val fillInIntent = Intent()
        fillInIntent.action = Uri.parse(
            "widget://station?station_id=" + item.stationId
                    + "&power_source=" + item.powerSource
        ).toString()
        rv.setOnClickFillInIntent(
            R.id.appwidget_listview_item,
            fillInIntent
        )
        return rv
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onCreate() {
        val jsonStations = intent.getStringExtra("customExtras")
        val jsonPlugs = intent.getStringExtra("customInfo")
        // Without station JSON the method returns before clearing, so widgetItems keeps whatever
        // it held.
        if (TextUtils.isEmpty(jsonStations)) {
            return
        }
        widgetItems.clear()
        val stations =
            Gson().fromJson<List<Station>>(jsonStations, StationListType().type)
        val selectedPlugs =
            Gson().fromJson<List<Int>>(jsonPlugs, PlugIdListType().type)
        // A station with fuels never yields charge-point rows, even if it also has charge points.
        for (station in stations) {
            if (station.hasFuels()) {
                // The copy keeps every other field, so clearing and refilling its list leaves the
                // source station's prices untouched.
                val singlePriceStation = StationCopier.copyStation(station)
                singlePriceStation.prices.clear()
                singlePriceStation.prices.add(station.prices[0])
                widgetItems.add(
                    WidgetItem(
                        singlePriceStation,
                        PowerSource.fuel
                    )
                )
            } else if (station.hasChargePoints()) {
                for (chargePoint in station.chargePoints) {
                    // Every charge point that passes the plug filter gets its own row on its own
                    // single-plug copy of the station.
                    if (matchesPlugs(selectedPlugs, chargePoint)) {
                        val singlePlugStation = StationCopier.copyStation(station)
                        singlePlugStation.chargePoints.clear()
                        singlePlugStation.chargePoints.add(chargePoint)
                        widgetItems.add(
                            WidgetItem(
                                singlePlugStation,
                                PowerSource.electric
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only logs the station JSON. The items are not rebuilt here, so the list keeps those built in
     * onCreate.
     */
    override fun onDataSetChanged() {
        val jsonStations = intent.getStringExtra("customExtras")
        AppLog.info(TAG, jsonStations)
    }

    override fun onDestroy() {
        widgetItems.clear()
    }

    companion object {
        private val TAG = WidgetListFactory::class.java.simpleName
    }
}
