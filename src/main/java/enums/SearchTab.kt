package enums

/** The tabs of the vehicle and tariff search. */
enum class SearchTab { VEHICLE, TARIFF }
