/*
 * A price band from start to end, labelled with a recommendation type.
 */
package app.models.api.recommendation

import androidx.compose.runtime.internal.StabilityInferred
import app.models.api.Recommendation

@StabilityInferred(parameters = 0)
class PriceRange{
    var start = 0f
    var end = 0f
    var type: Recommendation.Type? = null
}
