/*
 * An IdNamePair that also carries child IdNamePair entries, returned as an empty list rather than
 * null.
 */
package app.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
open class Fuel : IdNamePair {
    // Gson may leave the field null
    val children: ArrayList<IdNamePair> = ArrayList()
        get() = field ?: ArrayList()

    constructor(id: Int, name: String) : super(id, name)
}
