package enums

/** Groups of station services. */
enum class ServiceCategory { Payment, Misc }
