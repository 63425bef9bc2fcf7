package login

import android.content.Context
import android.text.TextUtils
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey.LOGIN_TOKEN
import app.favorites.FavoritesManager

object LoginHelper {
    /**
     * Lets Java callers use this as a static method.
     */
    @JvmStatic
    fun isLoggedIn(context: Context): Boolean {
        // Login state is derived from whether a token is stored under LOGIN_TOKEN.
        return !TextUtils.isEmpty(AppPreferences.getString(context, LOGIN_TOKEN))
    }

    fun isLoggedOut(context: Context): Boolean {
        return !isLoggedIn(context)
    }

    fun saveToken(context: Context, token: String) {
        // An empty token is ignored: nothing is stored and nothing is synced.
        if (!TextUtils.isEmpty(token)) {
            // Read before writing the token, so it reflects the state before this save.
            val wasLoggedIn = isLoggedIn(context)
            AppPreferences.putString(context, LOGIN_TOKEN, token)

            // Favorites are synced only when this is the first login
            if (!wasLoggedIn) {
                FavoritesManager.syncFavorites(context)
            }
        }
    }
}
