/*
 * Describes a point of interest as a body with a POIType, an id, Attributes and Relationships,
 * where every field, list and nested object is nullable and defaults to null. Relationships holds
 * two link lists, and each entry is a type tag plus an id that points at a gas station it succeeds
 * or at a reference status.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

import java.util.Date

class POIBody {
    var type: POIType? = null
    var attributes: Attributes? = null
    var id: String? = null
    var relationships: Relationships? = null

    class Attributes {
        var active: Boolean? = null
        var boundary: CommonGeoJSONPolygon? = null
        var countryId: String? = null
        var data: List<FieldData>? = null
        var metadata: List<FieldMetaData>? = null
        var references: List<String>? = null
        /**
         * These are three separate timestamps, and nothing here orders them or checks them against
         * each other.
         */
        var updatedAt: Date? = null
        var createdAt: Date? = null
        var lastSeenAt: Date? = null
        var position: CommonGeoJSONPoint? = null
    }

    class Relationships {
        /**
         * A null here means the relationship is absent, while a non-null data list can still be
         * empty.
         */
        var sucessorOf: SucessorOf? = null
        var referenceStatuses: ReferenceStatuses? = null

        class SucessorOf {
            var data: List<Data>? = null

            class Data {
                var type: Type? = null
                var id: String? = null

                /**
                *
                * Values: gasStation
                */
                enum class Type(val value: String) {
                    /**
                     * This constant is serialized as gasStation with a lowercase first letter,
                     * unlike the GasStation value of POIType.
                     */
                    @SerializedName("gasStation")
                    @Json(name = "gasStation")
                    GASSTATION("gasStation");
                }
            }
        }

        class ReferenceStatuses {
            var data: List<Data>? = null

            class Data {
                var type: Type? = null
                var id: String? = null

                /**
                *
                * Values: referenceStatus
                */
                enum class Type(val value: String) {
                    @SerializedName("referenceStatus")
                    @Json(name = "referenceStatus")
                    REFERENCESTATUS("referenceStatus");
                }
            }
        }
    }
}
