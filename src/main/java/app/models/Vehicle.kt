/*
 * Holds one vehicle read from JSON, with its attributes under the "attributes" key, plus selection
 * state and a brand-and-model display name.
 */
package app.models

import com.google.gson.annotations.SerializedName

class Vehicle {

    val id: String = ""
    val type: String = ""

    @SerializedName("attributes")
    var details: Details? = null
        private set

    var isSelected: Boolean = false
    var defaultIndex: Int = 0

    val name: String
        get() = details?.brand + " " + details?.model
}
