package enums

/** Where a station search looks: along a stored route, the favorites, around the user's
 * position, around a chosen location or in the visible map area. */
enum class SearchMode { Route, Favorites, UserPosition, Location, Map }
