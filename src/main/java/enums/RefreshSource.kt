package enums

/** What asked for a list refresh. */
enum class RefreshSource { MANUAL }
