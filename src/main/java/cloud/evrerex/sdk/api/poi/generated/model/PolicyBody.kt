/*
 * Body form of a policy, holding the same attribute set as Policy under Attributes, next to a type
 * tag and an id.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

import java.util.Date

class PolicyBody {
    var type: Type? = null
    var attributes: Attributes? = null
    var id: String? = null

    class Attributes {
        var poiType: POIType? = null
        var countryId: String? = null
        var rules: List<PolicyRule>? = null
        var userId: String? = null
        var createdAt: Date? = null
    }

    /**
    *
    * Values: policies
    */
    enum class Type(val value: String) {
        /**
         * Gson and Moshi read and write this constant, the enum's only value, as policies.
         */
        @SerializedName("policies")
        @Json(name = "policies")
        POLICIES("policies");
    }
}
