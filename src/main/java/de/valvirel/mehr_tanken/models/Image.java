/*
 * Gson model of an image whose base64 text in data is decoded to a Bitmap on first request and
 * then cached.
 */
package de.valvirel.mehr_tanken.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

public class Image extends BaseObservable {
    public int id;
    @SerializedName("service_id")
    public String serviceId;
    @SerializedName("mime_type")
    public String mimeType;
    public String data;
    public int size;

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        if (bitmap == null) {
            // Base64.decode throws IllegalArgumentException on malformed input. If decodeByteArray
            // cannot decode the bytes it returns null, so the decode runs again on the next call.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
