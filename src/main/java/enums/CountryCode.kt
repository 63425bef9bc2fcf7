package enums

/** Countries the app's data covers. */
enum class CountryCode { DE }
