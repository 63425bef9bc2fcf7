/*
 * Maps sort modes to analytics keys; any mode not listed falls back to "sort_mode".
 */
package app.analytics

import enums.SortMode

object SortModeMapper {

    fun sortModeKey(sortMode: SortMode) =
        when (sortMode) {
            SortMode.Price -> "sort_price"
            SortMode.KW -> "sort_kw"
            SortMode.Distance -> "sort_distance"
            SortMode.DorraFen -> "sort_optimal"
            else -> "sort_mode"
        }
}
