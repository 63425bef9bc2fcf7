/*
 * Body holding a type tag, an id and a nested Attributes with a Float latitude and longitude, and
 * every field starts as null.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class MoveRequestBody {
    var type: Type? = null
    var id: String? = null
    var attributes: Attributes? = null

    class Attributes {
        var latitude: Float? = null
        var longitude: Float? = null
    }

    /**
    *
    * Values: movePoi
    */
    enum class Type(val value: String) {
        /**
         * Gson and Moshi both write this constant as the string movePoi.
         */
        @SerializedName("movePoi")
        @Json(name = "movePoi")
        MOVEPOI("movePoi");
    }
}
