/*
 * Feeds a RecyclerView with station search results and mixes in ad rows whose adapter positions
 * are fixed when the adapter is built. The constructor copies the stations and picks the fuel or
 * electric layout from the first one. When ads may be shown, it fills adLoaders, which is keyed by
 * adapter position. getItemViewType, toStationPosition and toAdapterPosition all read those keys
 * to translate between adapter positions and station indexes, so changing adLoaders shifts every
 * mapping. onCreateViewHolder builds a station row or an ad view from the matching loader, and
 * onBindViewHolder fills station rows with price or charge point, distance and favorite data.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.activities.main.MainActivity
import app.ads.AdConfig
import app.ads.AdConfigs
import app.ads.GoogleListAdLoader
import app.ads.IListAdLoader
import app.ads.MelsadexAdLoader
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.core2.AdsAvailability
import app.core2.ListUtil
import app.core2.ViewUtils
import app.core2.ViewUtils.setImageFromResource
import app.fuel.StationLogos
import app.models.profile.SearchProfile
import app.models.station.Station
import app.models.station.StationFuel
import app.stationdetails.CampaignIconRenderer
import app.views.SwipeRevealLayout
import de.ralvatia.R
import enums.PowerSource
import enums.SearchMode

/**
 * iAdapter is handed to every ad loader created here, and stationList is copied into stations, so
 * later changes to the caller's list reach the adapter only through updateStations.
 */
class StationSearchAdapter(
    private val activity: MainActivity,
    private val iAdapter: AdContentSource,
    stationList: List<Station>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps an adapter position to the loader of the ad shown there; getItemCount adds its size, so
     * each entry is one extra row.
     */
    private val adLoaders: MutableMap<Int, IListAdLoader> = HashMap()
    /**
     * Looked up from the activity, not from the parent given to onCreateViewHolder; used to post
     * updates and to check whether items are animating.
     */
    private val recyclerView: RecyclerView = activity.findViewById(R.id.searchResultList)
    private val stations: MutableList<Station>
    /**
     * Chosen once from the initial list; updateStations does not recompute it, so the layout and
     * the holder's view lookups stay on this type.
     */
    private val stationType: PowerSource
    private val itemLayout: Int
    /**
     * Computed once from the initial stations and the profile's fuels; when non-null, loadAds
     * copies it into each ad config and its fallback.
     */
    private val keywords = AdConfigs.filterKeywords(
        activity, stationList,
        SearchProfile[activity].fuelParams
            .fuels()
    )

    private var stationIds: String? = null

    init {
        this.stations = ArrayList()
        stations.addAll(stationList)
        this.stationType = detectStationType(stationList)
        this.itemLayout = getItemLayout(stationType)

        buildStationIds(stationList)

        // Ads are set up only when they may be shown and a configuration loads; otherwise
        // adLoaders stays empty and every row is a station.
        if (AdsAvailability.shouldShowAds(activity)) {
            val configs = AdConfigs.load(activity)
            if (configs != null) {
                loadAds()
            }
        }
    }

    /**
     * Any server name containing "melsadex" gets the Melsadex loader, and every other value, null
     * included, gets the Google loader.
     */
    private fun createAdLoader(config: AdConfig): IListAdLoader {
        return if (config.adserver?.contains("melsadex") == true) {
            MelsadexAdLoader(activity, iAdapter, config)
        } else {
            GoogleListAdLoader(activity, iAdapter, config)
        }
    }

    /**
     * Joins the ids with commas, e.g. ids a, b, c give "a,b,c"; an empty list leaves the field
     * null.
     */
    private fun buildStationIds(stationList: List<Station>) {
        for (i in stationList.indices) {
            stationIds = if (i == 0) stationList[i].id else stationIds + "," + stationList[i].id
        }
    }

    override fun getItemCount(): Int {
        return ListUtil.size(stations) + adLoaders.size
    }

    /**
     * Ad rows return their adapter position as the view type, and station rows return Int.MIN_VALUE.
     * An ad key therefore never matches the station type. When ads are blocked every row reports the
     * station type.
     */
    override fun getItemViewType(position: Int): Int {
        val isAd = !AdsAvailability.isAdBlocked(activity) && adLoaders.containsKey(position)
        // ad items use their position as view type, so onCreateViewHolder can find their loader
        return if (isAd) position else ITEM_VIEW_TYPE_STATION
    }

    /**
     * Only the first station decides; a null or empty list gives fuel.
     */
    private fun detectStationType(stationList: List<Station>?): PowerSource {
        return if (ListUtil.isNotEmpty(stationList) && stationList!![0].hasChargePoints()
        ) PowerSource.electric
        else PowerSource.fuel
    }

    private fun getItemLayout(stationType: PowerSource): Int {
        return if (stationType == PowerSource.electric) {
            R.layout.station_e_search_list_item_stack
        } else {
            R.layout.station_search_list_item_stack
        }
    }

    /**
     * Subtracts the ad rows that sit before the adapter position. Example: with ads at 3 and 6,
     * adapter position 7 passes both keys and maps to station 5. With ads blocked, positions pass
     * through unchanged, matching getItemViewType.
     */
    private fun toStationPosition(position: Int): Int {
        if (AdsAvailability.isAdBlocked(activity)) return position
        var adCount = 0
        val adKeys: Set<Int> = adLoaders.keys
        for (adKey in adKeys) {
            if (position > adKey) adCount++
        }
        return position - adCount
    }

    /**
     * Adds one for each ad key at or below the station index. Example: with ads at 3 and 6,
     * station index 4 passes key 3 only and gives adapter position 5.
     */
    private fun toAdapterPosition(position: Int): Int {
        if (AdsAvailability.isAdBlocked(activity)) return position
        var adCount = 0
        val adKeys: Set<Int> = adLoaders.keys
        for (adKey in adKeys) {
            if (position >= adKey) adCount++
        }
        return position + adCount
    }

    private fun loadAds() {
        val instance = AdConfigs.instance
        val adConfigs = instance?.list() ?: HashMap()
        val stationCount = stations.size
        // Cleared first, so a repeated call rebuilds the placement instead of adding to it.
        adLoaders.clear()

        // insert ads; every ad placed before shifts the following ones by one position
        val counter = intArrayOf(-1)
        // Key -1 marks a sticky ad that is left out of the sorted placement and appended after the
        // last row.
        var stickyConfig = adConfigs.remove(-1)

        val entries = adConfigs.toList()
        // Sorted by key in ascending order so that the running offset is applied in placement
        // order.
        val sortedEntries = entries.sortedWith(KeyComparator())
        val sortedConfigs = sortedEntries.toMap()

        val validConfigs = LinkedHashMap<Int, AdConfig>()
        for ((index, value) in sortedConfigs) {
            // Keys above the station count are dropped; a key equal to the count puts the ad right
            // after the last station.
            if (index <= stationCount) validConfigs[index] = value
        }

        for ((index, config) in validConfigs) {
            // The counter starts at -1, so the first ad keeps its key and each later one moves
            // down by one more: keys 3 and 5 become adapter positions 3 and 6.
            counter[0]++
            val adIndex = index + counter[0]
            if (keywords != null) {
                config.setKeywords(keywords)
            }
            if (config.fallback != null && keywords != null) {
                config.fallback!!.setKeywords(keywords!!)
            }
            adLoaders[adIndex] = createAdLoader(config)
        }

        if (stickyConfig != null) {
            // Comes after every station and every placed ad, e.g. 10 stations and 2 placed ads
            // give 12, the last adapter position.
            val adIndex = stationCount + adLoaders.size
            adLoaders[adIndex] = createAdLoader(stickyConfig)
        }
    }

    /**
     * Updates adapter at the given station.
     */
    /** Favorites mode highlights rows (see bindFavoriteBackground): entering or leaving it rebinds them. */
    fun showFavorites() = notifyDataSetChanged()

    fun hideFavorites() = notifyDataSetChanged()

    /**
     * Maps the station index to its adapter position and posts a rebind of that row, so it runs
     * after the RecyclerView's current work.
     */
    fun scrollToStation(stationId: String) {
        val stationPosition = stations.indexOfFirst { it.id == stationId }
        val adapterPosition = toAdapterPosition(stationPosition)
        recyclerView.post { notifyItemChanged(adapterPosition) }
    }

    /**
     * Replaces the list in place while the ad positions in adLoaders stay as built; during an
     * animation the swap is posted so that it runs afterwards.
     */
    fun updateStations(newStations: List<Station>) {
        val applyUpdate = {
            stations.clear()
            stations.addAll(newStations)
            notifyDataSetChanged()
        }
        if (recyclerView.isAnimating) {
            recyclerView.post { applyUpdate() }
        } else {
            applyUpdate()
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
        // Ad rows have nothing to bind here; their content comes from their loaders.
        if (viewHolder.itemViewType != ITEM_VIEW_TYPE_STATION) return

        val holder = viewHolder as StationViewHolder
        val position = toStationPosition(adapterPosition)
        // Positions that map outside the list are left unbound.
        if (!ListUtil.isValidIndex(stations, position)) return

        val station = stations[position]

        // bind stores the station in holder.station, which the row's click listeners read.
        holder.bind(station)
        CampaignIconRenderer
            .renderCampaignIcons(activity, station, holder.campaignIcons)

        if (station.hasChargePoints()) bindChargePoint(holder, station)
        else bindFuelPrice(holder, station)

        bindDistance(holder, station)
        bindFavoriteBackground(holder, station)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == ITEM_VIEW_TYPE_STATION) {
            // Inflated without a parent, so the root's layout parameters from XML are not applied.
            val view = LayoutInflater.from(activity)
                .inflate(itemLayout, null) as SwipeRevealLayout
            holder = StationViewHolder(view)
        } else {
            // Here viewType is the ad's adapter position, as returned by getItemViewType.
            val loader = adLoaders[viewType]
            val config = loader?.config()

            var adView: View? = null

            if (loader != null) {
                // Only "dfp" and "melsadex" servers produce a view, and any other server value falls
                // back to an empty FrameLayout. Note that createAdLoader chooses Melsadex when the
                // server name contains "melsadex", while this check requires an exact match.
                if (config?.adserver == "dfp") {
                    adView = loader.tryGetAdView()
                } else if (config?.adserver == "melsadex" && loader is MelsadexAdLoader) {
                    adView = loader.init(parent)
                }
            }
            if (adView != null) {
                holder = AdViewHolder(adView)
                // The ad is refreshed only when there are stations to show.
                if (ListUtil.isNotEmpty(stations) && loader != null) {
                    loader.refreshAd()
                }
            } else {
                // create empty view holder
                val emptyView = FrameLayout(activity)
                holder = AdViewHolder(emptyView)
            }
        }
        return holder
    }

    /**
     * Example: a price string "1.759" gives "1,75" in the big view (last character cut, dot to
     * comma) and "9" in the small view, which takes everything from index 4. A non-empty string
     * shorter than four characters makes substring(4) throw.
     */
    private fun bindFuelPrice(holder: StationViewHolder, station: Station) {
        if (station.getFuelPrice().length > 0) {
            holder.priceBigView.text = station.getFuelPrice().substring(
                0,
                station.getFuelPrice().length - 1
            ).replace('.', ',')
            if (holder.priceSmallView != null) {
                holder.priceSmallView.text = station.getFuelPrice().substring(4)
            }
        }

        val fuelDateView = holder.fuelDateView
        if (fuelDateView != null) {
            val fuelDateString = station.getFuelDateString(activity)
            fuelDateView.text = fuelDateString
        }

        // A resource id of 0 means the brand has no logo. The view turns INVISIBLE, keeping its
        // space, and keeps whatever drawable it already had.
        val logoResId = StationLogos.logoResId(station.brandId)
        val brandLogo = holder.brandLogo
        if (brandLogo != null) {
            val resources = brandLogo.context.resources
            if (logoResId != 0) {
                brandLogo.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, logoResId,
                        activity.theme
                    )
                )
            }
            brandLogo.visibility = if (logoResId == 0) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * With no charge points, the big price view gets null text.
     */
    private fun bindChargePoint(holder: StationViewHolder, station: Station) {
        // only the first charge point is shown
        val chargePoint =
            if (station.chargePoints.isNotEmpty()) station.chargePoints[0]
            else null
        holder.priceBigView.text = chargePoint?.powerText
        val geData = station.getGoingElectricData()
        val faultIcon = holder.faultIcon
        if (faultIcon != null) {
            // GONE removes the icon's space when there is no fault report, unlike the brand logo's
            // INVISIBLE.
            faultIcon.visibility = if (geData.hasFaultReport()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Highlights a fuel row in favorites mode when the alert limit for its first price's fuel is
     * above that price, e.g. a limit of 1.80 and a price of 1.75. A missing limit counts as 0, and
     * prices[0] must be a StationFuel or the cast throws. Every other case clears the background
     * so that recycled rows drop an old highlight.
     */
    private fun bindFavoriteBackground(holder: StationViewHolder, station: Station) {
        if (stationType != PowerSource.electric && SearchProfile[activity].searchMode == SearchMode.Favorites && !station.prices.isEmpty()) {
            val price = station.prices[0] as StationFuel
            val limit = SearchProfile[activity].priceAlertSettings.limits[price.fuelId]
            val bgResId = if ((limit ?: 0f) > price.priceFloat
            ) R.drawable.right_sidebar_gradient_very_light else 0
            holder.itemContainer.children.first().setBackgroundResource(bgResId)
        } else {
            holder.itemContainer.children.first().setBackgroundResource(0)
        }
    }

    private fun bindDistance(holder: StationViewHolder, station: Station) {
        // A distance of exactly 0.0 hides the view; the else branch shows it again because a
        // recycled holder may have hidden it.
        if (station.distance == 0.0) {
            holder.distanceView.visibility = View.GONE
        } else {
            holder.distanceView.visibility = View.VISIBLE
            holder.distanceView.text = station.getDistanceText().replace('.', ',')
        }
    }

    /**
     * Finds the row's views once and wires its click listeners; bind and bindFavorite then refill
     * the same views for each station the row shows.
     */
    inner class StationViewHolder(val swipeLayout: SwipeRevealLayout) :
        RecyclerView.ViewHolder(swipeLayout) {
        val motorwayIcon: ImageView
        /**
         * Starts as an empty Station so that the listeners set up in init always have one. bind
         * replaces it, and the listeners read it at click time, so they act on the latest bound
         * station.
         */
        var station: Station
        val nameView: TextView
        val addressView: TextView
        val zipView: TextView
        val cityView: TextView
        val distanceView: TextView
        val campaignIcons: ViewGroup
        val priceBigView: TextView
        val priceSmallView: TextView?
        val navigationButton: View
        val favoriteToggle: View
        val favoriteToggleIcon: ImageView
        val favoriteToggleText: TextView
        val favoriteStatusIcon: ImageView
        /**
         * Looked up only in electric layouts and only in fuel layouts for the two fields below;
         * otherwise they stay null, which the bind methods check.
         */
        var faultIcon: ImageView? = null
        var fuelDateView: TextView? = null
        var brandLogo: ImageView? = null
        val itemContainer: ViewGroup

        init {
            station = Station()
            motorwayIcon = swipeLayout.findViewById(R.id.motorway)
            nameView = swipeLayout.findViewById(R.id.station_name)
            addressView = swipeLayout.findViewById(R.id.station_address)
            zipView = swipeLayout.findViewById(R.id.station_zip)
            cityView = swipeLayout.findViewById(R.id.station_city)
            distanceView = swipeLayout.findViewById(R.id.station_distance)
            campaignIcons = swipeLayout.findViewById(R.id.campaign_icons)
            priceBigView = swipeLayout.findViewById(R.id.price_text_view_big)
            priceSmallView = swipeLayout.findViewById(R.id.price_text_view_small)
            navigationButton = swipeLayout.findViewById(R.id.navigationButton)
            favoriteStatusIcon = swipeLayout.findViewById(R.id.favoriteStatusIcon)
            favoriteToggle = swipeLayout.findViewById(R.id.favoriteToggle)
            favoriteToggleIcon = swipeLayout.findViewById(R.id.favoriteToggleIcon)
            favoriteToggleText = swipeLayout.findViewById(R.id.favoriteToggleText)
            itemContainer = swipeLayout.findViewById(R.id.station_search_list_item)

            itemContainer.setOnClickListener {
                activity.showStationDetails(station)
            }
            navigationButton.setOnClickListener {
                station.startNavigation(activity)
                AnalyticsHelper.logPageView(
                    swipeLayout.context,
                    "search", EventParam.create("navigate")
                )
                // Closes the swiped-open row once navigation has been started.
                swipeLayout.close(true)
            }
            favoriteToggle.setOnClickListener {
                // The Boolean from toggleFavorite is passed straight to bindFavorite as the row's
                // favorite state, without rebinding the whole row.
                bindFavorite(station.toggleFavorite(activity))
                AnalyticsHelper.logPageView(
                    swipeLayout.context,
                    "search", EventParam.create("favorite")
                )
                swipeLayout.close(true)
            }

            if (stationType == PowerSource.electric) {
                faultIcon = swipeLayout.findViewById(R.id.station_fault)
            }

            // FUEL specific
            if (stationType == PowerSource.fuel) {
                brandLogo = swipeLayout.findViewById(R.id.brand_logo)
                fuelDateView = swipeLayout.findViewById(R.id.fuel_date)
            }
        }

        fun bind(station: Station) {
            this.station = station
            nameView.text = station.name
            addressView.text = station.address
            zipView.text = station.zipCode
            cityView.text = station.city
            ViewUtils.setVisibilityAsync(motorwayIcon, station.isMotorway)

            if (stationType == PowerSource.fuel) {
                // Padding is in pixels: 8 at the top and 8 at the bottom.
                brandLogo?.setPadding(0, 8, 0, 8)
            }

            bindFavorite(station.isFavorite(activity))
        }

        /**
         * The toggle shows the action to take: a favorite gets ic_heart_border and the unfavorize
         * string, and a non-favorite gets ic_heart and the favorize string.
         */
        fun bindFavorite(isFavorite: Boolean) {
            favoriteStatusIcon.visibility = if (isFavorite) View.VISIBLE else View.INVISIBLE
            favoriteToggleIcon.setImageFromResource(
                activity,
                if (isFavorite) R.drawable.ic_heart_border else R.drawable.ic_heart
            )
            favoriteToggleText.text =
                activity.resources.getString(if (isFavorite) R.string.unfavorize else R.string.favorize)
        }
    }

    /**
     * Compares keys only; the configs are never compared.
     */
    private class KeyComparator : Comparator<Pair<Int, AdConfig>> {
        override fun compare(
            o1: Pair<Int, AdConfig>,
            o2: Pair<Int, AdConfig>
        ): Int {
            return o1.first.compareTo(o2.first)
        }
    }

    /**
     * Holds either a loader's ad view or an empty FrameLayout, and binds nothing itself.
     */
    inner class AdViewHolder(adView: View) : RecyclerView.ViewHolder(adView)

    companion object {
        private const val ITEM_VIEW_TYPE_STATION = Int.MIN_VALUE
    }
}
