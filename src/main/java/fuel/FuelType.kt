package fuel

/** The fuels that have price statistics, with their API fuel ids (the keys of the statistics data). */
enum class FuelType(val id: Int) {
    E10(1),
    E5(2),
    Diesel(4);

    companion object {
        /** Null for an id without statistics, such as LPG. */
        fun fromId(id: Int?): FuelType? = values().firstOrNull { it.id == id }

        /**
         * Same as fromId, for callers that hold a non-null id.
         */
        fun fuelType(id: Int): FuelType? = fromId(id)
    }
}
