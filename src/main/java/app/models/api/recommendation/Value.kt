/*
 * A single chart point pairing a date x with a value y.
 */
package app.models.api.recommendation

import androidx.compose.runtime.internal.StabilityInferred
import java.util.Date

@StabilityInferred(parameters = 0)
class Value{
    val x: Date? = null
    val y = 0f
}
