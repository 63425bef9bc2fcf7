package enums

/** How the date of a price is shown: relative ("5 min ago") or as date and time. */
enum class PriceDateFormat { Relative, Datetime }
