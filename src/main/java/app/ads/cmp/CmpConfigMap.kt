/*
 * Groups the six consent values Gson reads from one PUR or pre-PUR JSON object. Each field starts
 * as an empty holder, so a key missing from the JSON still leaves an object to read.
 */
package app.ads.cmp

import com.google.gson.annotations.SerializedName

/**
 * One set of per-platform CMP values.
 */
class CmpConfigMap {
    @SerializedName("propertyName")            var propertyName = CmpString()
    @SerializedName("propertyId")              var propertyId = CmpInt()
    @SerializedName("consentLayer")            var consentLayer = CmpInt()
    @SerializedName("privacyManager_CL")       var privacyManagerCl = CmpString()
    @SerializedName("privacyManager_DSE")      var privacyManagerDse = CmpString()
    @SerializedName("privacyManager_Footer")   var privacyManagerFooter = CmpString()
}
