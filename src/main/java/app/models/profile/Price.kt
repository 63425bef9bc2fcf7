/*
 * Stores a price as two strings: the part up to the cent and the tenth-of-cent digit, defaulting
 * to "1.50" and "9". set splits a float into these parts, and toString and toFloat join them back.
 */
package app.models.profile

import app.core2.AppLog
import com.google.gson.annotations.Expose
import java.util.Locale

class Price
{
    @Expose
    var pushPrice: String?       = "1.50"
    @Expose
    var pushPrice9: String?      = "9"

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is Price) return false

        if (pushPrice != other.pushPrice) return false
        return pushPrice9 == other.pushPrice9
    }

    override fun hashCode(): Int
    {
        var result = pushPrice?.hashCode() ?: 0
        result = 31 * result + (pushPrice9?.hashCode() ?: 0)
        return result
    }

    fun set(price: Float)
    {
        // Locale.US forces a dot as the decimal separator, which the split and the later parse in
        // toFloat both depend on.
        val f = String.format(Locale.US, "%.3f", price)
        if (f.isEmpty()) return
        // Splits off the tenth of a cent, e.g. 1.5f gives "1.50" and "0", and 1.599f gives "1.59"
        // and "9".
        pushPrice  = f.substring(0, f.length - 1)
        pushPrice9 = f.substring(f.length - 1)
    }

    override fun toString(): String
    {
        return pushPrice + pushPrice9
    }

    fun toFloat(): Float
    {
        var f = 0f
        try
        {
            // Joins the two parts, e.g. "1.59" and "9" give 1.599; text that does not parse is
            // logged and yields 0.
            f = this.toString().toFloat()
        }
        catch (e: Exception)
        {
            AppLog.logException(this, e)
        }
        return f
    }
}
