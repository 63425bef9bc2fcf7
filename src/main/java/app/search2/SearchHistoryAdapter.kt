/*
 * Shows one saved list (recent city searches, favorite cities, or favorite fuel or electric
 * routes) in a RecyclerView found inside a given root view, and attaches itself to that view while
 * it is constructed. Cities are read from preferences as JSON through Gson and written back
 * through AppPreferences, while routes come from RouteProfile and are saved through it. Tapping a
 * row highlights it and reports it to EnterDestinationCallbacks. The leading icon, a swipe, or a
 * confirm dialog removes a row, and dragging reorders favorites. One highlighted row is tracked in
 * selectedPosition, which is reset or shifted whenever rows move or disappear.
 */
package app.search2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppPreferences
import app.core2.ViewUtils
import app.models.Route
import app.models.City
import app.models.ElectricRoute
import app.models.FuelRoute
import app.models.profile.RouteProfile
import app.models.profile.SearchProfile
import app.views.ExpandableHeightRecyclerView
import de.ralvatia.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The constructor needs a root that holds the title and list views for the chosen type, because
 * init looks them up by id and would fail without them.
 */
@StabilityInferred(parameters = 0)
class SearchHistoryAdapter(
    private val context: Context,
    root: ViewGroup,
    private val type: SearchType,
    private val searchSelectedCallback: EnterDestinationCallbacks,
    private val listener: SearchItemListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Parsed from preferences for every type, but only used to fill rows for the two city types.
     */
    private val cities: MutableList<City>
    private var fuelRoutes: MutableList<FuelRoute>
    private var electricRoutes: MutableList<ElectricRoute>
    /**
     * Upper bound on rows shown and saved: 3 for history, unbounded for favorites.
     */
    private val maxItems: Int
    private val iconRes: Int
    private val trailingIconRes: Int
    private val titleView: TextView
    private val recyclerView: ExpandableHeightRecyclerView
    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted.
     */
    private var selectedPosition = -1

    init {
        val json = AppPreferences.getString(context, type)
        // An empty stored string or a null parse result both give an empty list, so the list is
        // never null.
        cities = (if (json.isNotEmpty()) Gson().fromJson<MutableList<City>>(json, object : TypeToken<ArrayList<City>>() {}.type) else null)
            ?: mutableListOf()
        // Both route lists are loaded for every type; isFuelSearch2 decides at each call which one
        // drives the rows.
        fuelRoutes = RouteProfile.get(context).savedRoutes
        electricRoutes = RouteProfile.get(context).savedElectricRoutes

        when (type) {
            SearchType.CitySearchHistory -> {
                maxItems = 3
                iconRes = R.drawable.ic_add_circle_green
                // Zero means no trailing drawable is drawn, so history rows have no reorder
                // handle.
                trailingIconRes = 0
                titleView = root.findViewById(R.id.historyTitle)
                recyclerView = root.findViewById(R.id.searchHistory)
                // The history heading is shown only while there is at least one entry.
                ViewUtils.setVisibilityAsync(titleView, cities.isNotEmpty())
            }
            SearchType.CitySearchFavorites -> {
                maxItems = Int.MAX_VALUE
                iconRes = R.drawable.ic_remove_circle
                trailingIconRes = R.drawable.ic_reorder
                titleView = root.findViewById(R.id.favoritesTitle)
                recyclerView = root.findViewById(R.id.searchFavorites)
                ViewUtils.setVisibilityAsync(titleView, cities.isNotEmpty())
            }
            SearchType.RouteSearchFavorites -> {
                maxItems = Int.MAX_VALUE
                iconRes = R.drawable.ic_remove_circle
                trailingIconRes = R.drawable.ic_reorder
                // For routes this view is an empty-state message, so its visibility is the reverse
                // of the city headings: shown when the active route list is empty.
                titleView = root.findViewById(R.id.no_routes_textview)
                recyclerView = root.findViewById(R.id.searchRoutes)
                if (isFuelSearch2())
                    ViewUtils.setVisibilityAsync(titleView, fuelRoutes.isEmpty())
                else
                    ViewUtils.setVisibilityAsync(titleView, electricRoutes.isEmpty())
            }
        }

        // The swipe and drag helper, layout manager and adapter are all in place before
        // updateHeight is called last.
        attachSwipeHelper(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = this
        recyclerView.updateHeight()
    }

    /**
     * Each holder keeps the item it last bound. The click listeners set once in onCreateViewHolder
     * read these fields, so they always act on the row's current item. The default objects stand
     * until the first bind.
     */
    inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: LinearLayout = view.findViewById(R.id.location_search_result_layout)
        val titleText: TextView = view.findViewById(R.id.search_result)
        val startSocText: TextView = view.findViewById(R.id.soc_start_text_view)
        val endSocText: TextView = view.findViewById(R.id.soc_end_text_view)
        val socLayout: LinearLayout = view.findViewById(R.id.soc_layout)
        val iconView: ImageView = view.findViewById(R.id.search_result_icon)
        var city: City = City()
        var fuelRoute: FuelRoute = FuelRoute()
        var electricRoute: ElectricRoute = ElectricRoute()

        fun bindCity(cityResult: City) {
            city = cityResult
            // Name and range fill the two placeholders of the city_search string.
            titleText.text = String.format(context.getString(R.string.city_search), cityResult.name, cityResult.range)
        }

        fun bindElectricRoute(route: ElectricRoute) {
            electricRoute = route
            titleText.text = String.format(context.getString(R.string.from_to_route), route.searchStartText, route.searchEndText)
            // Shown here and hidden in bindFuelRoute because holders are recycled, and a fuel row
            // could otherwise keep an electric row's charge layout.
            socLayout.visibility = View.VISIBLE
            startSocText.text = String.format(context.getString(R.string.soc_start_with_value), route.socStart)
            endSocText.text = String.format(context.getString(R.string.soc_end_with_value), route.socEnd)
        }

        fun bindFuelRoute(route: FuelRoute) {
            fuelRoute = route
            socLayout.visibility = View.GONE
            titleText.text = String.format(context.getString(R.string.from_to_route), route.searchStartText, route.searchEndText)
        }
    }

    /**
     * For example, history with five stored cities shows 3 rows. Favorites show the whole active
     * list.
     */
    override fun getItemCount(): Int {
        return if (type == SearchType.RouteSearchFavorites)
            (if (isFuelSearch2()) fuelRoutes.size else electricRoutes.size).coerceAtMost(maxItems)
        else
            cities.size.coerceAtMost(maxItems)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchResultViewHolder) {
            // Reset first because a recycled holder may still carry the highlight colour from
            // another position.
            holder.rootLayout.setBackgroundResource(R.color.elementBackground)

            if (type == SearchType.RouteSearchFavorites) {
                if (isFuelSearch2()) {
                    val route = fuelRoutes[position]
                    holder.bindFuelRoute(route)
                    // A click clears the old highlight, highlights this row, stores its current
                    // position and reports the bound route.
                    holder.titleText.setOnClickListener {
                        if (selectedPosition >= 0) {
                            (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as SearchResultViewHolder)
                                .rootLayout.setBackgroundResource(R.color.elementBackground)
                        }
                        holder.rootLayout.setBackgroundResource(R.color.blueTransparent)
                        // Uses the holder's live position, not the bind-time position, because
                        // drags can move the row without rebinding it.
                        selectedPosition = holder.absoluteAdapterPosition
                        searchSelectedCallback.onRouteSelected(holder.fuelRoute, SearchType.RouteSearchFavorites)
                    }
                } else {
                    val route = electricRoutes[position]
                    holder.bindElectricRoute(route)
                    holder.titleText.setOnClickListener {
                        if (selectedPosition >= 0) {
                            (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as SearchResultViewHolder)
                                .rootLayout.setBackgroundResource(R.color.elementBackground)
                        }
                        holder.rootLayout.setBackgroundResource(R.color.blueTransparent)
                        selectedPosition = holder.absoluteAdapterPosition
                        searchSelectedCallback.onRouteSelected(holder.electricRoute, SearchType.RouteSearchFavorites)
                    }
                }
            } else {
                val city = cities[position]
                holder.bindCity(city)
                holder.titleText.setOnClickListener {
                    if (selectedPosition >= 0) {
                        (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as SearchResultViewHolder)
                            .rootLayout.setBackgroundResource(R.color.elementBackground)
                    }
                    holder.rootLayout.setBackgroundResource(R.color.blueTransparent)
                    selectedPosition = holder.absoluteAdapterPosition
                    // The type passed on tells the callback whether the city came from favorites
                    // or history.
                    if (type == SearchType.CitySearchFavorites)
                        searchSelectedCallback.onCitySelected(holder.city, SearchType.CitySearchFavorites)
                    else
                        searchSelectedCallback.onCitySelected(holder.city, SearchType.CitySearchHistory)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.location_search_result, parent, false)
        val holder = SearchResultViewHolder(view)

        // Icons are set once per holder, since every row of one adapter shares the same leading
        // and trailing icons.
        holder.iconView.visibility = View.VISIBLE
        holder.iconView.setImageDrawable(ResourcesCompat.getDrawable(context.resources, iconRes, context.theme))
        holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, trailingIconRes, 0)

        // Favorites ask for confirmation before removing. History entries are removed at once and
        // the highlight is dropped.
        holder.iconView.setOnClickListener {
            when (type) {
                SearchType.CitySearchFavorites -> {
                    listener?.onItemSelected(holder.city)
                    showRemoveDialog(holder.city)
                }
                SearchType.RouteSearchFavorites -> {
                    listener?.onItemSelected(holder.fuelRoute)
                    // Which route is offered for removal follows the current fuel or electric
                    // setting.
                    showRemoveDialog(if (isFuelSearch2()) holder.fuelRoute else holder.electricRoute)
                }
                else -> {
                    listener?.onItemSelected(holder.city)
                    removeItem(holder.city)
                    selectedPosition = -1
                }
            }
        }
        return holder
    }

    /**
     * History keeps unique name and range pairs, newest first, at most 3. For example, [A,B,C]
     * plus B gives [B,A,C], and then plus D gives [D,B,A,C], trimmed to [D,B,A]. Nothing changes
     * when the city already matches the first entry. Favorites append only if the list does not
     * already contain an equal City. Route adapters ignore the call.
     */
    fun addToHistory(city: City) {
        when (type) {
            SearchType.CitySearchHistory -> {
                if (cities.isEmpty() || cities[0].name != city.name || cities[0].range != city.range) {
                    cities.removeIf { it.name == city.name && it.range == city.range }
                    cities.add(0, city)
                    while (cities.size > 3) cities.removeLast()
                    // A full refresh is used because one insert, an optional removal and trimming
                    // shift several positions at once.
                    notifyDataSetChanged()
                    save2()
                }
            }
            SearchType.CitySearchFavorites -> {
                if (!cities.contains(city)) {
                    cities.add(city)
                    notifyItemInserted(cities.size - 1)
                    save2()
                }
            }
            else -> {}
        }
        // The heading is only ever shown here, since adding cannot empty the list.
        if (cities.isNotEmpty()) titleView.visibility = View.VISIBLE
    }

    /**
     * Removes the highlight only while the list it came from still has items. The city list is
     * checked first, then the route list that is active. The branches differ only in that
     * condition.
     */
    fun clearSelection() {
        if (selectedPosition >= 0) {
            when {
                cities.isNotEmpty() -> {
                    (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as SearchResultViewHolder)
                        .rootLayout.setBackgroundResource(R.color.elementBackground)
                    selectedPosition = -1
                }
                isFuelSearch2() && fuelRoutes.isNotEmpty() -> {
                    (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as SearchResultViewHolder)
                        .rootLayout.setBackgroundResource(R.color.elementBackground)
                    selectedPosition = -1
                }
                electricRoutes.isNotEmpty() -> {
                    (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as SearchResultViewHolder)
                        .rootLayout.setBackgroundResource(R.color.elementBackground)
                    selectedPosition = -1
                }
            }
        }
    }

    /**
     * The item is either a City, titled by its name, or a Route, titled by its start and end text.
     * The row stays in the list until the positive button is pressed.
     */
    fun showRemoveDialog(item: Any) {
        val title = if (item is City) item.name
                    else String.format(context.getString(R.string.from_to_route),
                        (item as Route).searchStartText, item.searchEndText)

        AlertDialog.Builder(context)
            .setTitle(R.string.remove_saved_search_prompt)
            .setMessage(String.format(context.getString(R.string.remove), title))
            .setCancelable(true)
            .setOnCancelListener {
                // Redraws the row that was swiped so it returns to place. Only the list that holds
                // the item gives a real index.
                notifyItemChanged(cities.indexOf(item))
                notifyItemChanged((if (isFuelSearch2()) fuelRoutes else electricRoutes).indexOf(item))
            }
            .setPositiveButton(R.string.ok) { _, _ -> selectedPosition = -1; removeItem(item) }
            // Cancelling runs the cancel listener above and then dismisses the dialog.
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    /**
     * Compares names without regard to case and ranges exactly. addToHistory compares names with
     * case, so the two checks can disagree.
     */
    fun containsCity(city: City): Boolean {
        for (item in cities) {
            if (item.name.lowercase() == city.name.lowercase() && item.range == city.range)
                return true
        }
        return false
    }

    private fun attachSwipeHelper(view: RecyclerView) {
        val callback = object : ItemTouchHelper.Callback() {
            // Only favorites can be dragged, up or down. Every type can be swiped both ways,
            // because isItemViewSwipeEnabled returns true.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags =
                    if (type == SearchType.CitySearchFavorites || type == SearchType.RouteSearchFavorites) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
                val swipeFlags =
                    if (isItemViewSwipeEnabled()) ItemTouchHelper.START or ItemTouchHelper.END else 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // getItemViewType is not overridden, so all rows share one view type and this
                // check passes.
                if (viewHolder.itemViewType != target.itemViewType) return false
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                // Keep the highlighted row pointing at the same item after the move
                when {
                    selectedPosition == fromPosition -> selectedPosition = toPosition
                    // For example, dragging from 1 to 3 with row 2 highlighted moves that item to
                    // 1. Dragging from 3 to 1 with row 2 highlighted moves it to 3.
                    selectedPosition in (fromPosition + 1)..toPosition -> selectedPosition--
                    selectedPosition in toPosition until fromPosition -> selectedPosition++
                }

                // The move is applied to the list that currently supplies the rows, keeping the
                // data order in step with the screen.
                if (type == SearchType.RouteSearchFavorites) {
                    if (isFuelSearch2()) {
                        val moved = fuelRoutes.removeAt(fromPosition)
                        fuelRoutes.add(toPosition, moved)
                    } else {
                        val moved = electricRoutes.removeAt(fromPosition)
                        electricRoutes.add(toPosition, moved)
                    }
                } else {
                    val moved = cities.removeAt(fromPosition)
                    cities.add(toPosition, moved)
                }

                // ItemTouchHelper calls onMove for each row crossed during a drag, so the new
                // order is saved after every single step.
                recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)
                save2()
                return true
            }

            // A swipe only opens the confirm dialog; removal happens through the positive button,
            // and cancelling redraws the row in place.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                when (type) {
                    SearchType.CitySearchHistory, SearchType.CitySearchFavorites ->
                        showRemoveDialog((viewHolder as SearchResultViewHolder).city)
                    SearchType.RouteSearchFavorites -> {
                        val routeToRemove = if (isFuelSearch2())
                            (viewHolder as SearchResultViewHolder).fuelRoute
                        else
                            (viewHolder as SearchResultViewHolder).electricRoute
                        showRemoveDialog(routeToRemove)
                    }
                }
            }

            override fun isItemViewSwipeEnabled() = true
            // Drag starts on long press. getMovementFlags still blocks it for history.
            override fun isLongPressDragEnabled() = true
        }

        ItemTouchHelper(callback).attachToRecyclerView(view)
    }

    /**
     * Read on every call, so a change in SearchProfile takes effect at the next bind, count or
     * removal.
     */
    private fun isFuelSearch2(): Boolean {
        return SearchProfile.get(context).isFuelSearch()
    }

    /**
     * The index is read before removing so notifyItemRemoved gets the row's old position. An
     * emptied route list shows its empty-state message, while an emptied city list hides its
     * heading.
     */
    private fun removeItem(item: Any) {
        val position = if (type == SearchType.RouteSearchFavorites) {
            if (isFuelSearch2()) {
                fuelRoutes.indexOf(item).also {
                    fuelRoutes.remove(item)
                    if (fuelRoutes.isEmpty()) titleView.visibility = View.VISIBLE
                }
            } else {
                electricRoutes.indexOf(item).also {
                    electricRoutes.remove(item)
                    if (electricRoutes.isEmpty()) titleView.visibility = View.VISIBLE
                }
            }
        } else {
            cities.indexOf(item).also {
                cities.remove(item)
                if (cities.isEmpty()) titleView.visibility = View.GONE
            }
        }
        notifyItemRemoved(position)
        save2()
    }

    /**
     * Routes are persisted through RouteProfile.current. Cities are written under the type key,
     * capped at maxItems entries.
     */
    private fun save2() {
        if (type == SearchType.RouteSearchFavorites)
            RouteProfile.current.save(context)
        else
            AppPreferences.putObject(context, type, cities.take(maxItems))
    }

    /**
     * Acts only for route adapters: it swaps in the profile's current list for the active kind and
     * redraws. The empty-state message is hidden when routes exist but is not shown again when the
     * list is empty.
     */
    fun reloadFromProfile() {
        if (type == SearchType.RouteSearchFavorites) {
            if (isFuelSearch2()) {
                fuelRoutes = RouteProfile.get(context).savedRoutes
                notifyDataSetChanged()
                if (fuelRoutes.isNotEmpty()) titleView.visibility = View.GONE
            } else {
                electricRoutes = RouteProfile.get(context).savedElectricRoutes
                notifyDataSetChanged()
                if (electricRoutes.isNotEmpty()) titleView.visibility = View.GONE
            }
        }
    }

    /**
     * Picks the list shown, its size limit and icons, the views used, and how items are stored.
     */
    enum class SearchType {
        CitySearchHistory,
        CitySearchFavorites,
        RouteSearchFavorites
    }

    /**
     * Optional hook told about an item just before its remove icon acts on it.
     */
    interface SearchItemListener {
        fun onItemSelected(item: Any)
    }
}
