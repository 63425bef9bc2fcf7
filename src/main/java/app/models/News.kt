/*
 * An API news entry whose nullable constructor arguments become empty-string properties, with a
 * display date derived on demand.
 */
package app.models

import androidx.compose.runtime.internal.StabilityInferred
import app.models.api.ApiResponse
import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
class News(
    id: String?,
    title: String?,
    text: String?,
    date: String?,
    var unread: Boolean
) : ApiResponse() {

    val id: String = id ?: ""
    val title: String = title ?: ""
    val text: String = text ?: ""
    val date: String = date ?: ""

    val formattedDate: String
        get() = if (date.isNotEmpty()) {
            // Joda parses the stored string as an ISO date; a string it cannot parse throws here.
            val dateTime = DateTime(date)
            // Produces day.month.year with two-digit day and month; an empty date yields an empty
            // string.
            dateTime.toString("dd.MM.YYYY")
        } else ""
}
