/*
 * Body form of a source, carrying the same attributes as Source inside Attributes next to a type
 * tag and an id, all nullable.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

import java.util.Date

class SourceBody {
    var type: Type? = null
    var attributes: Attributes? = null
    var id: String? = null

    class Attributes {
        var name: String? = null
        var schema: List<FieldName>? = null
        var poiType: POIType? = null
        var countries: List<String>? = null
        var updatedAt: Date? = null
        var createdAt: Date? = null
        var lastDataAt: Date? = null
    }

    /**
    *
    * Values: sources
    */
    enum class Type(val value: String) {
        /**
         * Gson and Moshi serialize this as the plural sources, while the Source resource uses the
         * tag source.
         */
        @SerializedName("sources")
        @Json(name = "sources")
        SOURCES("sources");
    }
}
