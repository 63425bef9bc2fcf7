/*
 * JSON model of a selectable tariff; its attributes object is read into details.
 */
package app.models

import com.google.gson.annotations.SerializedName

class Tariff {
    val id: String = ""
    val type: String = ""

    @SerializedName("attributes")
    var details: TariffDetails? = null

    var isSelected: Boolean = false

    var defaultIndex: Int = 0
}
