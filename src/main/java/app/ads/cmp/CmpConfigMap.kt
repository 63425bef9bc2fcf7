package app.ads.cmp

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * One set of per-platform CMP values.
 */
class CmpConfigMap {
    /**
     * JSON keys differ from the property names, for example "privacyManager_CL" maps to
     * privacyManagerCl.
     */
    @JsonKey("propertyName")            var propertyName = CmpString()
    @JsonKey("propertyId")              var propertyId = CmpInt()
    @JsonKey("consentLayer")            var consentLayer = CmpInt()
    @JsonKey("privacyManager_CL")       var privacyManagerCl = CmpString()
    @JsonKey("privacyManager_DSE")      var privacyManagerDse = CmpString()
    @JsonKey("privacyManager_Footer")   var privacyManagerFooter = CmpString()
}
