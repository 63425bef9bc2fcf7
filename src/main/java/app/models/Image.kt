/*
 * Gson-mapped image record whose base64 data is decoded lazily into a bitmap.
 */
package app.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.BaseObservable
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class Image : BaseObservable() {
    var data: String? = null
    var id: Int = 0
    @SerializedName("service_id")
    var serviceId: String? = null
    @SerializedName("mime_type")
    var mimeType: String? = null
    var size: Int = 0

    var bitmap: Bitmap? = null
        get() {
            // Decodes once and caches the result; changing data later does not redecode. If the
            // bytes are not a valid image, decodeByteArray gives null and decoding is retried on
            // the next access.
            if (field == null && data != null) {
                // decode base64 data to bytes
                val decodedString: ByteArray = Base64.decode(data, Base64.DEFAULT)
                // build bitmap from bytes
                field = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            }
            return field
        }
}
