/*
 * Holds one card's name and the paths to its front and back images, and loads or deletes an image
 * by side. A path may be a file path or a content: URI, and both deleteImage and loadBitmap branch
 * on that prefix. loadBitmap reads the bounds first, picks a sample size, decodes, then turns
 * portrait images to landscape.
 */
package app.discounts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.activities.wallet.DiscountCardActivity
import de.ralvatia.R
import app.core2.AppLog
import java.io.File

class DiscountCard {

    var name: String = ""
    var frontPath: String? = ""
    var backPath: String? = ""

    /**
     * Two cards are equal only when the name and both paths match exactly, and a null path matches
     * only null.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DiscountCard &&
            other.name == name &&
            other.backPath == backPath &&
            other.frontPath == frontPath
        ) {
            true
        } else {
            false
        }
    }

    /**
     * The text holds all three fields, so the store uses it as the key when dropping repeated
     * cards.
     */
    override fun toString(): String {
        var ret = "{ \"name\": $name,"
        ret += " \"pathBack\": $backPath,"
        ret += " \"pathFront\": $frontPath, }"
        return ret
    }

    fun getPath(side: DiscountCardActivity.Side): String? {
        return if (side === DiscountCardActivity.Side.Front) frontPath else backPath
    }

    fun setPath(side: DiscountCardActivity.Side, path: String?) {
        if (side === DiscountCardActivity.Side.Front) {
            frontPath = path
        } else {
            backPath = path
        }
    }

    fun deleteImage(side: DiscountCardActivity.Side): Boolean {
        val path = getPath(side)
        // Empty paths and content: URIs are not files, so for them only the stored path is
        // cleared.
        if (!TextUtils.isEmpty(path) && !path!!.startsWith("content:")) {
            val file = File(path)
            // A missing file counts as deleted, but a failed delete returns false and leaves the
            // path set.
            if (file.exists() && !file.delete()) {
                return false
            }
        }
        setPath(side, null)
        return true
    }

    fun loadBitmap(context: Context, side: DiscountCardActivity.Side, width: Int, height: Int): Bitmap? {
        var w = width
        var h = height
        val path: String? = getPath(side)

        //default target size when none is given
        if (w == 0) w = 850
        if (h == 0) h = 560

        //read original bitmap size
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        //scale to fit required size
        val widthRatio = options.outWidth.toFloat() / w
        val heightRatio = options.outHeight.toFloat() / h
        // Takes the smaller ceiled ratio, never below 1. For example, 2000x1000 against 850x560
        // gives ceil(2.35)=3 and ceil(1.79)=2, so the sample size is 2.
        val ratio = Math.max(1, Math.min(Math.ceil(widthRatio.toDouble()).toInt(), Math.ceil(heightRatio.toDouble()).toInt()))
        options.inJustDecodeBounds = false
        options.inSampleSize = ratio

        //load it
        var bitmap: Bitmap? = null
        if (!TextUtils.isEmpty(path)) {
            // Content URIs are opened through the resolver and decoded without the sampling
            // options.
            if (path!!.startsWith("content:")) {
                try {
                    val stream = context.contentResolver.openInputStream(Uri.parse(path))
                    bitmap = BitmapFactory.decodeStream(stream)
                } catch (e: Exception) {
                    AppLog.logException(this, e)
                }

            } else {
                bitmap = BitmapFactory.decodeFile(path, options)
            }
        }
        // Covers an empty path, a failed decode and a caught stream error alike.
        if (bitmap == null) {
            Toast.makeText(context, R.string.could_not_load_image, Toast.LENGTH_SHORT).show()
            return null
        }

        // portrait images are rotated to landscape
        val matrix = Matrix()
        matrix.postRotate(-90f)
        // Height above width means portrait, and such bitmaps are rotated 90 degrees
        // counterclockwise; others are returned as decoded.
        return if (bitmap!!.height > bitmap.width) {
            Bitmap.createBitmap(
                    bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix,
                    true
            )
        } else bitmap
    }
}
