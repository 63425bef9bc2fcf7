package enums

/** The order of a result list; its lower-case name is the API's `order` value. */
enum class SortMode { Price, DorraFen, KW, Distance, Zip, Actuality }
