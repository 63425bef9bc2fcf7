package util

import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat
import java.util.Date

/** Parses the date strings of the statistics API. */
object DateUtil {

    /**
     * Reads an ISO date-time such as "2024-05-01T13:00:00+02:00" (a space instead of the "T" is
     * accepted); a bare time such as "00:00" is taken as that time today. Other text throws
     * IllegalArgumentException.
     */
    fun parse(text: String): Date {
        val value = text.trim()
        // Only a date part holds a '-', so text without one is read as a time of day, in the
        // default time zone.
        return if (value.contains('-')) {
            ISODateTimeFormat.dateTimeParser().parseDateTime(value.replace(' ', 'T')).toDate()
        } else {
            LocalTime.parse(value).toDateTimeToday().toDate()
        }
    }
}
