/*
 * Resource tagged referenceStatus that records an online or offline status along with an updatedAt
 * date.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

import java.util.Date

import m.a.a.Resource
import m.a.a.ResourceType

@ResourceType(type = "referenceStatus")
class ReferenceStatus : Resource() {
    var status: Status? = null
    var updatedAt: Date? = null

    /**
    *
    * Values: online,offline
    */
    enum class Status(val value: String) {

        /**
         * Gson and Moshi map these constants to lowercase online and offline, and any other string
         * has no matching constant.
         */
        @SerializedName("online")
        @Json(name = "online")
        ONLINE("online"),
        @SerializedName("offline")
        @Json(name = "offline")
        OFFLINE("offline");
    }
}
