/*
 * Reads and writes the default fuel id in app preferences and resolves it to a named fuel or to a
 * list position. getFuel and getIndex both look the stored id up in the fuel list from
 * ConfigRepository. getFuel starts from a name taken from a local string resource, so it still
 * returns a pair when the config list lacks the id.
 */
package app.models.profile

import android.app.Activity
import android.content.Context
import app.api2.ConfigRepository
import app.core2.AppLog
import app.core2.AppPreferences
import app.models.IdNamePair
import de.ralvatia.R
import app.core2.AppPreferences.PreferenceKey

object DefaultFuelUtil
{
    private val TAG = DefaultFuelUtil::class.java.simpleName

    fun setId(context: Context, id: Int)
    {
        AppPreferences.putInt(context, PreferenceKey.DEFAULT_FUEL, id)
    }

    fun getId(context: Context): Int
    {
        // Falls back to 2 when nothing is stored, which getFuel maps to the e5 name.
        return AppPreferences.getInt(context, PreferenceKey.DEFAULT_FUEL, 2)
    }

    fun getIdAsList(context: Context): List<Int>
    {
        return mutableListOf(getId(context))
    }

    fun getFuel(context: Context): IdNamePair
    {
        val id = getId(context)
        val fuelId = when(id)
        {
            4 -> R.string.fuel_diesel
            1 -> R.string.fuel_e10
            else -> R.string.fuel_e5
        }
        var fuel = IdNamePair(id, context.getString(fuelId))

        // A config entry with the same id replaces the fallback pair; if several entries match,
        // the last one wins.
        for (filterFuel in ConfigRepository.getFuels(context))
        {
            if (filterFuel.id == id)
            {
                fuel = filterFuel
            }
        }
        return fuel
    }

    fun isSet(context: Context): Boolean
    {
        // Lets callers tell a stored value apart from the fallback that getId returns.
        return AppPreferences.contains(context, PreferenceKey.DEFAULT_FUEL)
    }

    /** Position of the default fuel in the configured fuel list, 1 if it is not found. */
    fun getIndex(activity: Activity): Int
    {
        var index = 1
        try
        {
            val fuelId = getId(activity)
            val fuels = ConfigRepository.getFuels(activity)
            for (i in fuels.indices)
                if (fuels[i].id == fuelId)
                {
                    // Stores the zero-based position of the first matching entry.
                    index = i
                    break
                }
        }
        catch (e: Exception)
        {
            AppLog.logException(TAG, e)
        }
        return index
    }
}
