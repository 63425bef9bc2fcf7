package tracking

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The app's JSON converter (a Gson wrapper) for API bodies, stored objects and log output. */
class AnalyticsTracker {

    /**
     * Same output as toJson; both share one Gson instance, which is thread-safe.
     */
    fun serialize(value: Any?): String = gson.toJson(value)

    fun toJson(value: Any?): String = gson.toJson(value)

    /** Null for null or empty text; malformed JSON throws JsonSyntaxException. */
    fun <T> fromJson(json: String?, cls: Class<T>): T? = gson.fromJson(json, cls)

    /** Indented JSON, for logging. */
    fun format(value: Any?): String = prettyGson.toJson(value)

    private companion object {
        val gson: Gson = Gson()
        // A separate instance, so pretty printing never reaches API bodies or stored objects.
        val prettyGson: Gson = GsonBuilder().setPrettyPrinting().create()
    }
}
