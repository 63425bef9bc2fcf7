package enums

/** Where stations without a price go in a list sorted by price. */
enum class MissingPriceMode { EndOfList }
