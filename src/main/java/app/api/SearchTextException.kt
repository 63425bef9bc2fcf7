package app.api

import enums.SearchMode

/** A search that cannot be sent because its search text or position does not fit the search mode. */
class SearchTextException(val searchMode: SearchMode) :
    Exception("No valid search input for search mode $searchMode")
