/*
 * One typed time span of a recommendation, whose start() and end() wrap the stored Date values in
 * new Joda DateTime objects.
 */
package app.models.api.recommendation

import androidx.compose.runtime.internal.StabilityInferred
import app.models.api.Recommendation
import org.joda.time.DateTime
import java.util.Date

@StabilityInferred(parameters = 0)
class Period{
    var type: Recommendation.Type? = null
    var start: Date? = null
    var end: Date? = null

    fun start(): DateTime {
        return DateTime(start)
    }

    fun end(): DateTime {
        return DateTime(end)
    }
}
