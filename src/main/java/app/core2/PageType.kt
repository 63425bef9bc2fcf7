/*
 * Enumerates page kinds, with NONE as an explicit no-page value.
 */
package app.core2

enum class PageType {
    DETAIL_PAGE, SEARCH_PAGE, ELECTRIC_FILTER_PAGE, FUEL_SORT_PAGE, PLUG_TYPE_PAGE, NONE,
}
