// Stand-in for the measurement SDK's DateFormatter (this part of the SDK is not in the tree).
package daltalix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    private DateFormatter() {
    }

    /** ISO 8601 in local time, e.g. 2024-05-01T13:45:00+0200. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).format(date);
    }
}
