package app.models

import j9.c_2

/**
 * The id and type are vals with empty defaults, so they can only be filled by the deserializer.
 */
class Tariff {
    val id: String = ""
    val type: String = ""

    @c_2("attributes")
    var details: TariffDetails? = null

    /**
     * Client-side state, also written when the object is serialized.
     */
    var isSelected: Boolean = false

    var defaultIndex: Int = 0
}
